/*
 * Drives a bedtime onboarding screen for one device, identified by macAddress. It exposes which
 * onboarding variant to show and whether a saved-reminder confirmation should appear. Both are
 * StateFlows that start collecting eagerly when the view model is created. On dismissal it reads
 * the current variant once, then either schedules a card event for the device or marks the
 * onboarding step complete. A separate dismissal removes the confirmation card events.
 */
package com.lornerel.rest.feature.peltaRa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.Environment
import co.vallenor.rest.domain.model.OnboardingStep
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.rest.usecase.alreVia.AlreViaSavedConfirmationUseCase
import co.vallenor.rest.usecase.alreVia.ShouldShowPeltaRa
import co.vallenor.rest.usecase.alreVia.ShouldShowPeltaRa.BedtimeOnboardingType
import co.vallenor.rest.usecase.logging.OnboardingLogging
import co.vallenor.rest.usecase.onboarding.MarkOnboardingStepComplete
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import analytics.AnalyticsManager

class BedtimeOnboardingViewModel(
    private val shouldShowOnboarding: ShouldShowPeltaRa,
    private val savedConfirmationUseCase: AlreViaSavedConfirmationUseCase,
    private val markOnboardingStepComplete: MarkOnboardingStepComplete,
    private val eventRepository: ScheduledEventRepository,
    private val analyticsManager: AnalyticsManager,
    private val macAddress: String,
    private val environment: Environment,
    private val product: HBProduct
) : ViewModel() {

    /**
     * Holds None until the use case first emits, so a UI that reads the value right away shows no
     * onboarding.
     */
    val onboardingType: StateFlow<BedtimeOnboardingType> =
        shouldShowOnboarding.observeType()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = BedtimeOnboardingType.None,
            )

    /**
     * Stays false until the use case first emits, so no confirmation shows before then.
     */
    val reminderSaved: StateFlow<Boolean> =
        savedConfirmationUseCase.shouldShowConfirmation()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = false,
            )

    fun trackOnboardingViewed() {
        OnboardingLogging.logOnboardingViewed(analyticsManager, product)
    }

    fun onOnboardingDismissed() {
        OnboardingLogging.logOnboardingDismissed(analyticsManager, product)

        viewModelScope.launch {
            // Takes the first value of a fresh collection rather than onboardingType.value, so the
            // stateIn initial None is never what gets acted on.
            when (shouldShowOnboarding.observeType().first()) {
                BedtimeOnboardingType.None -> {
                    // Do nothing
                }
                BedtimeOnboardingType.FirstShowingReminder -> {
                    // In QA the card expires 2 minutes after dismissal, in every other environment
                    // 30 days after, e.g. a dismissal now yields an expiry 30 days from now.
                    val expiryDate = when (environment) {
                        Environment.QA -> Clock.System.now().plus(2.minutes)
                        else -> Clock.System.now().plus(30.days)
                    }
                    eventRepository.addScheduledEvent(
                        macAddress = macAddress,
                        type = ScheduledEventType.AlreViaCard,
                        expiryDate = expiryDate
                    )
                }
                BedtimeOnboardingType.SecondShowingReminder -> {
                    // On the second showing, dismissal completes the step instead of scheduling
                    // another card event.
                    markOnboardingStepComplete.markComplete(OnboardingStep.BEDTIME_REMINDER_ONBOARDING)
                }
            }
        }
    }

    fun onReminderSavedDismissed() {
        // Runs in viewModelScope, so the removal is cancelled if the view model is cleared before
        // it finishes.
        viewModelScope.launch {
            savedConfirmationUseCase.removeConfirmationCardEvents()
        }
    }
}
