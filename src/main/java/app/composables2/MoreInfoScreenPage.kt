/*
 * Holds one page of a more-info screen: body text and an animation are required, while the title
 * is optional and the background defaults to the brand mid blue.
 */
package app.composables2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import app.theme.BrandPalette
import app.ui5.ImageSource
import app.ui5.StringSource

data class MoreInfoScreenPage(
    val bodyText : StringSource,
    val animationState: AnimationState,
    val titleText : StringSource? = null,
    val backgroundColor: Color = BrandPalette.blueMid
) {
    /**
     * Sets how the page's image is drawn: an optional clip shape, its scaling, and which axis it
     * fills.
     */
    data class AnimationState(
        val source : ImageSource,
        val clipShape: Shape?,
        val contentScale: ContentScale,
        val fillDirection: FillDirection
    )
    enum class FillDirection {
        Horizontal,
        Vertical,
    }
}
