/*
 * Turns one device's scheduled-event map into a flag that becomes true once the current time
 * passes the day-one onboarding bottom sheet's scheduled time, dropping consecutive equal results.
 */
package co.vallenor.rest.usecase.onboarding

import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.datetime.Clock

class ShouldShowRestBabyDayOneOnboarding(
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
                // Without a scheduled time the comparison is against now itself, so nothing is shown
                val showAt = events[ScheduledEventType.ShowDayOneOnboardingBottomSheet] ?: now
                // The clock is read only when the repository emits, so reaching the scheduled time
                // alone does not flip the flag; showAt 10:00 with an emission at 10:05 gives true.
                now > showAt
            }
            .distinctUntilChanged()
    }

    private fun getCachedFlow(): Flow<Boolean> = cachedFlow.value

    fun shouldShowDayOneOnboarding(): Flow<Boolean> = getCachedFlow()
}
