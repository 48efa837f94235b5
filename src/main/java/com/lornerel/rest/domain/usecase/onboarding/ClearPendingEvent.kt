/*
 * Clears the given one-time onboarding events for the current device's MAC address and the stored
 * member ID. The work is launched on appScope and is not awaited. Any Throwable from the
 * repository is logged and not rethrown.
 */
package com.lornerel.rest.domain.usecase.onboarding

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.repository.OnboardingRepository
import com.lornerel.rest.storage.RHBPreferences
import com.lornerel.rest.util.launchSafe
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class ClearPendingEvent(
    private val appScope: CoroutineScope,
    private val onboardingRepository: OnboardingRepository,
    private val deviceManager: IoTNightlightDeviceManager<*>,
    private val rhbPreferences: RHBPreferences
) {
    operator fun invoke(vararg eventToClear: PendingOneTimeEvent.Event) {
        appScope.launchSafe {
            // Reading deviceManager.device sits inside the try, so a failure there is also only
            // logged.
            try {
                onboardingRepository.clear(
                    eventToClear.asList(),
                    deviceManager.device.macAddress,
                    rhbPreferences.memberId
                )
                // The log text names Routine quiz flags whichever events were passed.
                Timber.d("Routine quiz flags cleared!")
            } catch (e: Throwable) {
                Timber.w(e, "Error clearing Routine quiz flags")
            }
        }
    }
}
