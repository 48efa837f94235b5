package rf

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Drawables of the For You screen header. */
object DrawableResNames {
    @DrawableRes val for_you_background = R.drawable.for_you_background
    @DrawableRes val for_you_header_icon = R.drawable.for_you_header_icon
}
