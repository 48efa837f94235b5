package com.lornerel.rest.client.onboardingstate

import app.common.ContextCoroutineScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.rest.usecase.events.GetPendingOneTimeEventsUseCase
import paywall2.GetSubscriberInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Turns the pending one-time events stored for one device into onboarding flags; each derived flow
 * reads the same pendingEvents source.
 */
class OnboardingStateManager(
    private val clearPendingEvent: ClearPendingEvent,
    private val getPendingOneTimeEventsUseCase: GetPendingOneTimeEventsUseCase,
    private val macAddress: String,
    private val deviceScopedCoroutineScope: ContextCoroutineScope,
    private val product: HBProduct,
    private val getSubscriberInfo: GetSubscriberInfo,
) {
    private val pendingEvents = getPendingOneTimeEventsUseCase.observePendingOneTimeEvents(macAddress)
    /**
     * True only when RESTORE_V4_CUSTOMIZE_CLOCK is pending and the quiz and hardware onboarding
     * are not both pending; for example, {CUSTOMIZE_CLOCK, MORNING_ROUTINE_QUIZ} gives true, but
     * adding BEDTIME_HW_ONBOARDING gives false. Eager sharing starts collecting at construction
     * and holds false until the first set arrives.
     */
    private val clockOnboardingPending = pendingEvents.map { events ->
        val pendingQuiz = PendingOneTimeEvent.RESTORE_V4_MORNING_ROUTINE_QUIZ in events
        val pendingClockHwOnboarding = PendingOneTimeEvent.RESTORE_V4_BEDTIME_HW_ONBOARDING in events
        val pendingCustomizeClockOnboarding = PendingOneTimeEvent.RESTORE_V4_CUSTOMIZE_CLOCK in events
        (!pendingQuiz || !pendingClockHwOnboarding) && pendingCustomizeClockOnboarding
    }.stateIn(deviceScopedCoroutineScope, SharingStarted.Eagerly, false)

    private val alarmOnboardingPending = pendingEvents.map { events ->
        val pendingAlarmHwOnboarding = PendingOneTimeEvent.RESTORE_V4_MORNING_HW_ONBOARDING in events
        val pendingAlarmToggleOnboarding = PendingOneTimeEvent.RESTORE_V4_ALARM_TOGGLE_ONBOARDING in events
        // For example, {ALARM_TOGGLE_ONBOARDING} gives true, while {ALARM_TOGGLE_ONBOARDING,
        // MORNING_HW_ONBOARDING} gives false.
        !pendingAlarmHwOnboarding && pendingAlarmToggleOnboarding
    }.stateIn(deviceScopedCoroutineScope, SharingStarted.Eagerly, false)

    /**
     * This is a plain mapped flow with no stateIn, so it has no initial value and reruns the
     * mapping for each collector. It is true when the product's event is absent, and any other
     * product gives true.
     */
    val productQuizPending = pendingEvents.map { events ->
        when (product) {
            HBProduct.RESTORE, HBProduct.RESTORE_IOT -> !events.contains(PendingOneTimeEvent.RESTORE_PAYWALL_AND_ROUTINE_QUIZ)
            HBProduct.RIOT, HBProduct.RIOT_PLUS -> !events.contains(PendingOneTimeEvent.RIOT_SLEEP_QUIZ)
            HBProduct.REST_MINI -> !events.contains(PendingOneTimeEvent.REST_MINI_HW_ONBOARDING)
            HBProduct.REST_BABY -> !events.contains(PendingOneTimeEvent.REST_BABY_ONBOARDING_FLOW)
            else -> true
        }
    }

    /**
     * The initial value is null, so a collector can tell "no event set seen yet" apart from a real
     * true or false.
     */
    val sunriseAlarmQuizPending = pendingEvents.map { events ->
        PendingOneTimeEvent.RESTORE_SUNRISE_ALARM_QUIZ !in events
    }.stateIn(deviceScopedCoroutineScope, SharingStarted.Eagerly, null)

    val bedtimeRoutineQuizPending = pendingEvents.map { events ->
        PendingOneTimeEvent.RESTORE_BEDTIME_ROUTINE_QUIZ !in events
    }.stateIn(deviceScopedCoroutineScope, SharingStarted.Eagerly, null)

    /**
     * Lazily starts collecting at the first subscriber.
     */
    val paywallPending = pendingEvents.map { events ->
        val needsToShowPaywall = PendingOneTimeEvent.PAYWALL in events
        // The subscription check runs again only when the event set emits, not when the
        // subscription itself changes.
        needsToShowPaywall && !getSubscriberInfo.hasPremiumSubscription()
    }.stateIn(deviceScopedCoroutineScope, SharingStarted.Lazily, false)

    val onboardingType: Flow<OnboardingType> = combine(
        clockOnboardingPending, alarmOnboardingPending
    ) { clockOnboardingPending, alarmOnboardingPending ->
        when {
            // Clock wins when both flags are true.
            clockOnboardingPending -> OnboardingType.Clock
            alarmOnboardingPending -> OnboardingType.Alarm
            else -> OnboardingType.None
        }
    }

    /**
     * Once the observed set no longer holds this event, clockOnboardingPending turns false and
     * onboardingType falls through to Alarm or None.
     */
    fun clearCustomizeClockEvent() {
        clearPendingEvent(PendingOneTimeEvent.RESTORE_V4_CUSTOMIZE_CLOCK)
    }

    enum class OnboardingType {
        Clock, Alarm, None
    }
}
