/*
 * Turns the stream of screen flags recorded for one device, keyed by its MAC address, into one
 * boolean stream per onboarding, quiz or paywall decision. Every output is derived from the shared
 * pendingEvents flow, which maps a null emission to an empty collection. Most outputs are true
 * when a flag is absent, while paywall and the two v4 onboardings also need a flag to be present.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.Product.RESTORE
import co.vallenor.rest.domain.Product.RESTORE_IOT
import co.vallenor.rest.domain.Product.REST_MINI
import co.vallenor.rest.domain.Product.RIOT
import co.vallenor.rest.domain.Product.RIOT_PLUS
import co.vallenor.rest.domain.model.ScreenFlag.PAYWALL
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_BEDTIME_ROUTINE_QUIZ
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_PAYWALL_AND_ROUTINE_QUIZ
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_SUNRISE_ALARM_QUIZ
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_V4_ALARM_TOGGLE_ONBOARDING
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_V4_BEDTIME_HW_ONBOARDING
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_V4_CUSTOMIZE_CLOCK
import co.vallenor.rest.domain.model.ScreenFlag.RESTORE_V4_MORNING_HW_ONBOARDING
import co.vallenor.rest.domain.model.ScreenFlag.REST_MINI_HW_ONBOARDING
import co.vallenor.rest.domain.model.ScreenFlag.RIOT_SLEEP_QUIZ
import app.events.PendingEventsQuery
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import paywall2.GetSubscriberInfo

class PendingEventsViewModel(
    macAddress: String,
    product: Product,
    getSubscriberInfo: GetSubscriberInfo,
    getPendingOneTimeEventsUseCase: PendingEventsQuery
) : ViewModel() {

    /**
     * The null-to-empty mapping makes every absence check below read true before any flag is
     * stored.
     */
    internal val pendingEvents = getPendingOneTimeEventsUseCase.observePendingEvents(macAddress).map { it.orEmpty() }

    /**
     * Holds null until the first emission, so collectors can tell loading apart from false.
     */
    val bedtimeRoutineQuiz: StateFlow<Boolean?> = pendingEvents
        .map { !it.contains(RESTORE_BEDTIME_ROUTINE_QUIZ) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val sunriseAlarmQuiz: StateFlow<Boolean?> = pendingEvents
        .map { !it.contains(RESTORE_SUNRISE_ALARM_QUIZ) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * The constructor product chooses which single flag is checked. Products not listed always
     * yield true.
     */
    val restoreQuiz: Flow<Boolean> = pendingEvents.map {
        when (product) {
            RESTORE, RESTORE_IOT -> !it.contains(RESTORE_PAYWALL_AND_ROUTINE_QUIZ)
            RIOT, RIOT_PLUS -> !it.contains(RIOT_SLEEP_QUIZ)
            REST_MINI -> !it.contains(REST_MINI_HW_ONBOARDING)
            else -> true
        }
    }

    /**
     * hasPremiumSubscription is called again on each emission. The flow starts with the first
     * subscriber and reads false until then.
     */
    val paywall = pendingEvents
        .map { flags -> flags.contains(PAYWALL) && !getSubscriberInfo.hasPremiumSubscription() }
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * True only when CUSTOMIZE_CLOCK is present and the morning or bedtime flag is missing. For
     * example, {CUSTOMIZE_CLOCK, MORNING} gives true, and all three flags give false.
     */
    val v4MorningOnboarding: Flow<Boolean> = pendingEvents.map {
        val morningScreenNeedsToShow = !it.contains(RESTORE_V4_MORNING_HW_ONBOARDING)
        val bedtimeScreenNeedsToShow = !it.contains(RESTORE_V4_BEDTIME_HW_ONBOARDING)
        val isCompleteFlagSet = it.contains(RESTORE_V4_CUSTOMIZE_CLOCK)
        val anyScreenNeedsToShow = morningScreenNeedsToShow || bedtimeScreenNeedsToShow

        anyScreenNeedsToShow && isCompleteFlagSet
    }

    /**
     * True when ALARM_TOGGLE is present and the morning flag is absent.
     */
    val v4AlarmToggleOnboarding: Flow<Boolean> = pendingEvents.map {
        val morningScreenNeedsToShow = !it.contains(RESTORE_V4_MORNING_HW_ONBOARDING)
        val isCompleteFlagSet = it.contains(RESTORE_V4_ALARM_TOGGLE_ONBOARDING)

        morningScreenNeedsToShow && isCompleteFlagSet
    }
}
