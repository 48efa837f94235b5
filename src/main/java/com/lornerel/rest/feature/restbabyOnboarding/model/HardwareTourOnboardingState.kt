/*
 * Models what the hardware tour onboarding screen can show as a closed set of states: Loading, or
 * Success carrying images, texts, buttons, colors, layout numbers and a page-change callback.
 */
package com.lornerel.rest.feature.restbabyOnboarding.model

import androidx.compose.ui.graphics.Color
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource

sealed interface HardwareTourOnboardingState {

    data object Loading : HardwareTourOnboardingState

    /**
     * Nested here but not a subtype of the state; it only appears as an entry of Success.buttons,
     * and its action may be null.
     */
    data class Button(
        val title: StringSource,
        val type: Type,
        val action: (() -> Unit)?
    ) {
        enum class Type {
            Primary,
            Secondary
        }
    }

    /**
     * Colors and layout numbers travel with the content, and onPageChange receives the pager's
     * page index.
     */
    data class Success(
        val mainImages: List<IconResource>,
        val title: StringSource?,
        val subtitle: StringSource?,
        val body: StringSource?,
        val buttons: List<Button>,
        val backgroundColor: Color,
        val titleColor: Color,
        val bodyColor: Color,
        val pagerActiveColor: Color,
        val pagerInactiveColor: Color,
        val imageAspectRatio: Float,
        val imagePadding: Int,
        val pagerIndicatorPosition: Int?,
        val onPageChange: (Int) -> Unit
    ) : HardwareTourOnboardingState
}
