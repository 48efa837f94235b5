/*
 * Wraps the bedtime onboarding card as a list item. render passes the stored type, model and
 * display type to showBedtimeOnboardingCard, along with a start callback. When that callback runs,
 * it builds a ConsumableEvent aimed at AdultDestination.Root and hands it to the navigation
 * callback given at construction.
 */
package com.lornerel.rest.feature.remote.superIot.view.momentscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import co.vallenor.rest.domain.model.MomentDisplayType
import co.vallenor.rest.usecase.alreVia.ShouldShowPeltaRa
import com.lornerel.rest.feature.peltaRa.BedtimeOnboardingViewModel
import com.lornerel.rest.feature.remote.adult.AdultDestination
import app.ui5.ConsumableEvent

/**
 * Renders the bedtime reminder onboarding card and bridges its start action to the
 * navigation callback.
 */
internal class BedtimeOnboardingItem(
    private val type: ShouldShowPeltaRa.BedtimeOnboardingType,
    private val onNavigation: (ConsumableEvent<AdultDestination>) -> Unit,
    private val model: BedtimeOnboardingViewModel,
    private val displayType: MomentDisplayType
) {
    /**
     * The LazyItemScope argument is unused, so the card draws the same way in any list slot.
     */
    @Composable
    fun render(item: LazyItemScope) {
        // Recreated only when the navigation callback changes.
        val onStartClick = remember(onNavigation) {
            { emitNavigation(onNavigation) }
        }

        showBedtimeOnboardingCard(
            type = type,
            onStartClick = onStartClick,
            model = model,
            displayType = displayType
        )
    }

    private fun emitNavigation(onNavigation: (ConsumableEvent<AdultDestination>) -> Unit) {
        // ignoreNavigation is passed as the event's second argument, and its body does nothing
        // with the event it receives.
        val navigationEvent = ConsumableEvent(AdultDestination.Root, ::ignoreNavigation)
        onNavigation.invoke(navigationEvent)
    }

    private fun ignoreNavigation(
        @Suppress("UNUSED_PARAMETER") event: ConsumableEvent<AdultDestination>
    ) {
        // Nothing to configure on the event.
    }
}
