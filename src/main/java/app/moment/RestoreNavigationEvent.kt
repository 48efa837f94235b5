package app.moment

import app.analytics.ScreenSourceId
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import schedule.edit.SleepPhase

/**
 * Sealed, so a when over these events must cover all seven cases or add an else branch.
 */
sealed interface RestoreNavigationEvent {
  object Dismiss : RestoreNavigationEvent

  object Complete : RestoreNavigationEvent

  data class LaunchEditFlow(val params: EditableParams) : RestoreNavigationEvent

  data class LaunchPaywall(val source: ScreenSourceId) : RestoreNavigationEvent

  data class LaunchQuiz(val mode: SleepPhase) : RestoreNavigationEvent

  /** The alarms-disabled notice was tapped (the device's alarms are switched off). */
  object AlarmsDisabledInfo : RestoreNavigationEvent

  data class LaunchWhisperCalibration(val whisperMac: String, val whisperName: String) :
    RestoreNavigationEvent
}
