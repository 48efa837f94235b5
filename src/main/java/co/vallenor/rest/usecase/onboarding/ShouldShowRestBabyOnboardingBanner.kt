/*
 * Turns one device's scheduled-event map into a flag that stays true until the current time
 * reaches the hardware onboarding banner's scheduled dismissal, dropping consecutive equal
 * results.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.datetime.Clock

class ShouldShowRestBabyOnboardingBanner(
    private val scheduledEventRepository: ScheduledEventRepository,
    private val macAddress: String
) {
    /**
     * Built on first access and then reused, so every caller gets the same flow instance.
     */
    private val cachedFlow: Lazy<Flow<Boolean>> = lazy { createCachedFlow() }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun createCachedFlow(): Flow<Boolean> {
        return scheduledEventRepository
            .getScheduledEventsWithUpdates(macAddress)
            .mapLatest { events ->
                val now = Clock.System.now()
                // Without a scheduled dismissal the comparison is against now itself, so nothing is shown
                val dismissAt = events[ScheduledEventType.DismissHardwareOnboardingBanner] ?: now
                // True only strictly before the dismissal time, and the clock is read only on
                // repository emissions, so dismissAt 10:00 with an emission at 09:30 stays true
                // until another emission arrives.
                now < dismissAt
            }
            .distinctUntilChanged()
    }

    private fun getCachedFlow(): Flow<Boolean> = cachedFlow.value

    fun shouldShowOnboardingBanner(): Flow<Boolean> = getCachedFlow()
}
