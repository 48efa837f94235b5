package feature.peltaRa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.RestReminderNullStateLogger
import app.api.DeviceRecordStore
import app.alrevia.AlreViaSavedConfirmationUseCase
import app.alrevia.ShouldShowPeltaRa
import app.alrevia.ShouldShowPeltaRa.AlreViaState
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScheduledEventType
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import onboarding3.SaveOnboardingStepUseCase

/**
 * ViewModel class to manage business logic for the Bedtime Reminder Onboarding.
 *
 * @constructor
 * @param shouldShowPeltaRa Class determining whether the user should see the bedtime reminder onboarding.
 * @param alreViaSavedConfirmationUseCase Class providing and removing the reminder saved confirmation.
 * @param markOnboardingStepComplete Class responsible for marking onboarding steps as complete.
 * @param eventRepository Class persisting device events.
 * @param analyticsManager Class tracking user-related analytics.
 * @param macAddress String models the device MAC address
 * @param environment Environment the app runs in.
 * @param product Product the onboarding is shown for.
 **/
class BedtimeOnboardingViewModel(
  private val shouldShowPeltaRa: ShouldShowPeltaRa,
  private val alreViaSavedConfirmationUseCase: AlreViaSavedConfirmationUseCase,
  private val markOnboardingStepComplete: SaveOnboardingStepUseCase,
  private val eventRepository: DeviceRecordStore,
  private val analyticsManager: AnalyticsTracker,
  private val macAddress: String,
  private val environment: Environment,
  private val product: Product
) : ViewModel() {

  /**
   * [StateFlow] for managing UI state related to bedtime reminder onboarding.
   */
  val onboardingState: StateFlow<AlreViaState> =
    shouldShowPeltaRa.observeReminderState()
      .stateIn(viewModelScope, SharingStarted.Eagerly, AlreViaState.None)
  /**
   * [StateFlow] for managing UI state related to reminder saved card confirmation.
   */

  val reminderSaved: StateFlow<Boolean> =
    alreViaSavedConfirmationUseCase.shouldShowConfirmation()
      .stateIn(viewModelScope, SharingStarted.Eagerly, false)

  /**
   * Tracks when the null state tile is presented to a user.
   */
  fun trackOnboardingShown() {
    with(RestReminderNullStateLogger) { analyticsManager.logRestReminderNullStateCardTapped(product) }
  }

  /**
   * Handles business logic for when the user dismisses the bedtime onboarding UI.
   * Depending on current [AlreViaState] firstShowingReminder event is deleted or,
   * incomplete bedtime reminder onboarding step is marked complete.
   */
  fun onOnboardingDismissed() {
    // Logged before launching, so the dismissal is recorded even if the coroutine is cancelled.
    with(RestReminderNullStateLogger) { analyticsManager.logRestReminderNullStateCardDismissed(product) }
    viewModelScope.launch {
      // Reads the current state afresh from the use case's flow rather than from onboardingState,
      // which starts as None.
      when (shouldShowPeltaRa.observeReminderState().first()) {
        // The cutoff lies in the future, so every record dated up to it is removed. For example,
        // if now is 12:00, the cutoff is 12:00 thirty days later, or 12:02 today in QA.
        AlreViaState.FirstShowingReminder -> eventRepository.addScheduledEvent(
          macAddress = macAddress,
          type = ScheduledEventType.AlreViaCard,
          thresholdDate = Clock.System.now().plus(
            30L.toDuration(DurationUnit.DAYS).takeIf {
              // In QA, takeIf yields null, so the elvis falls back to 2 minutes.
              environment != Environment.QA
            } ?: 2L.toDuration(DurationUnit.MINUTES)
          )
        )
        // Any other state, including None, does nothing.
        AlreViaState.SecondShowingReminder ->
          markOnboardingStepComplete.markStepComplete(OnboardingStep.BEDTIME_REMINDER_ONBOARDING)
        else -> Unit
      }
    }
  }

  /**
   * Deletes bedtime reminder saved events upon dismiss of UI.
   */
  fun onReminderSavedDismissed() {
    // Runs in viewModelScope, so the removal is cancelled if the ViewModel is cleared first.
    viewModelScope.launch {
      alreViaSavedConfirmationUseCase.removeConfirmationCardEvents()
    }
  }
}
