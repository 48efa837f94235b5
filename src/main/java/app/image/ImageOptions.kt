/*
 * Bundles the same optional image settings that imageLoadingPainter takes, with matching defaults.
 */
package app.image

import androidx.annotation.DrawableRes
import app.ui5.BlurTransformationParams

data class ImageOptions(
    val enableRequestLogging: Boolean = false,
    @DrawableRes val placeholderResId: Int? = null,
    val blurParams: BlurTransformationParams? = null,
    val imageSize: ImageSize? = null,
    val imageScale: ImageFit = ImageFit.FIT
)
