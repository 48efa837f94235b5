package placeholders

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Placeholder drawables of the third-gen player's recently listened carousel. */
object PlaceholderDrawables {
    @DrawableRes val avi_placeholder_1 = R.drawable.avi_placeholder_1
}
