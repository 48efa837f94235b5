/*
 * Lets the alarm toggle onboarding be restored by clearing the pending
 * RESTORE_V4_ALARM_TOGGLE_ONBOARDING flag through the injected ClearPendingEvent.
 */
package app.onboarding4

import androidx.lifecycle.ViewModel
import co.vallenor.rest.domain.model.ScreenFlag

class AlarmToggleOnboardingViewModel(
    private val clearPendingEvent: app.events.ClearPendingEvent
) : ViewModel() {

    fun restoreAlarmToggleOnboarding() {
        clearPendingEvent(ScreenFlag.RESTORE_V4_ALARM_TOGGLE_ONBOARDING)
    }

}
