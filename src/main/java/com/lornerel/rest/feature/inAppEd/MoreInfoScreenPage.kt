package com.lornerel.rest.feature.inAppEd

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import theme.AppColors

/**
 * A single page of the more-info screen.
 *
 * @property titleText If present, this string serves as a title for the page.
 * @property bodyText The body text of the page.
 * @property animationState The animation shown on the page.
 * @property backgroundColor The background color to use for this page.
 */
data class MoreInfoScreenPage(
    val bodyText: StringSource,
    val animationState: AnimationState,
    val titleText: StringSource? = null,
    val backgroundColor: Color = AppColors.background()
) {

    /**
     * The animation shown on a page and how it is drawn.
     *
     * @property fillDirection The direction in which the animation fills its space.
     * @property source The animation to show.
     * @property clipShape If present, the shape used to clip the animation.
     * @property contentScale How the animation is scaled within its space.
     */
    data class AnimationState(
        val source: IconResource,
        val clipShape: Shape?,
        val contentScale: ContentScale,
        val fillDirection: FillDirection
    )

    /**
     * The direction in which an animation fills its space.
     */
    enum class FillDirection {
        /**
         * Each AnimationState carries exactly one of these values. Adding a constant means every
         * when expression over FillDirection must handle it, because an exhaustive when used as an
         * expression fails to compile otherwise.
         */
        Horizontal, Vertical
    }
}
