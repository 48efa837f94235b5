package app.resources

import androidx.annotation.DrawableRes
import com.lornerel.rest.R

/** Drawables of the avatar view (the same ones CircleView uses). */
object Drawables {
    @DrawableRes val avatarRing = R.drawable.selector_ring
    @DrawableRes val avatarPlaceholder = R.drawable.ic_circle_placeholder
    @DrawableRes val avatarGradient = R.drawable.color_content_gradient
}
