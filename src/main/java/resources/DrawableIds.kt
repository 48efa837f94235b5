package resources

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Drawables of the add-personalized-schedule card on the kid schedule screen. */
object DrawableIds {
    @DrawableRes val cardImage = R.drawable.child_schedule
}
