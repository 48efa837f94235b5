/*
 * Builds the onboarding pages for a persona from two live sources, the premium status and the
 * scheduled routines, and exposes them as a flow. A one-shot navigation event is exposed alongside
 * the pages. Each time either source emits, the page list is rebuilt from the latest pair.
 * Builders that return null drop their page from the list. The summary page's button posts a Next
 * event, and consuming that event resets the navigation state to null.
 */
package com.lornerel.rest.feature.restorev5Onboarding.viewModel

import androidx.lifecycle.ViewModel
import app.routine.Alarm
import co.vallenor.rest.domain.model.data.ContentPreference
import co.vallenor.rest.domain.model.data.Persona
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import app.obvalor.GetAllScheduledRoutinesUseCase
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrap
import com.lornerel.rest.feature.restorev5Onboarding.composables.PageState
import com.lornerel.rest.feature.restorev5Onboarding.navigation.NavigationRoute
import app.ui5.ConsumableEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import logging.Logger
import mapping.mapToRoutineSteps
import mapping.mapToStepItems

class PersonaViewModel(
    persona: Persona,
    getSubscriberInfo: GetSubscriberInfo,
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
    contentPreferences: List<ContentPreference>,
) : ViewModel() {
    /**
     * combine emits only after both sources have produced a value, and mapLatest cancels a build
     * still in progress when a newer pair arrives.
     */
    private val pageStates: Flow<List<PageState>> =
        getSubscriberInfo.hasPremiumFlow
            .combine(
                getAllScheduledRoutinesUseCase(BaseRoutine::class)
            ) { hasPremiumSubscription, scheduledRoutines ->
                hasPremiumSubscription to scheduledRoutines
            }
            .mapLatest { (hasPremiumSubscription, scheduledRoutines) ->
                listOfNotNull(
                    greeting(persona),
                    profile(persona),
                    preferences(
                        persona,
                        hasPremiumSubscription,
                        scheduledRoutines,
                        contentPreferences
                    ),
                    routinePreview(
                        persona,
                        scheduledRoutines
                    ),
                    alarmPreview(
                        persona,
                        scheduledRoutines
                    ),
                    createSummaryPageState(scheduledRoutines)
                )
            }
            .catch { one ->
                Logger.logError(one) { "Failed to get scheduled routines" }
                // After any upstream failure, the flow emits one empty list and then completes, so
                // it stops reacting to later changes in either source.
                emit(emptyList())
            }

    /**
     * Null means no navigation is pending.
     */
    private val mutableNavigationEvent = MutableStateFlow<ConsumableEvent<NavigationRoute>?>(null)
    val navigationEvent: StateFlow<ConsumableEvent<NavigationRoute>?> = mutableNavigationEvent

    /**
     * The getter returns the same cold flow each time, so every collector starts its own combine
     * of both sources.
     */
    val pageStatesFlow: Flow<List<PageState>>
        get() = pageStates

    /**
     * Returns null when the scheduled routines lack a Routine2 or an Alarm, or when the routine
     * yields no step items, because first() then throws inside runCatching.
     */
    private fun createSummaryPageState(scheduledRoutines: List<BaseRoutine>): PageState.Summary? {
        return runCatching {
            val routine = scheduledRoutines.filterIsInstance<Routine2>().first()
            val alarm = scheduledRoutines.filterIsInstance<Alarm>().first()
            // This maps the whole scheduled list, not just the Routine2 found above.
            val routineSteps = scheduledRoutines.mapToRoutineSteps()
            val alarmTiming = alarmTiming(alarm)
            // Only the first step item of the first Routine2 is shown in the summary.
            val step = routine.allSteps.mapToStepItems().first()
            PageState.Summary(
                routinePreviewSummary = routineSteps,
                firstStepSummary = step,
                alarmTimingText = alarmTiming,
                onGoToHatchClick = { postNavigationEvent() }
            )
        }.unwrap().onFailure { exception: Throwable ->
            if (exception.isCancellation()) {
                // Cancellation is rethrown so the collecting coroutine can stop. Any other failure
                // is logged, and the summary page becomes null.
                throw exception
            }
            Logger.logError(exception) { summaryFailureMessage() }
        }.getOrNull()
    }

    private fun postNavigationEvent() {
        // This replaces any pending event rather than queuing it, so a second click before
        // consumption leaves only one event.
        mutableNavigationEvent.value =
            ConsumableEvent(
                event = NavigationRoute.Next,
                onConsumed = ::handleNavigationEvent
            )
    }

    /**
     * The event argument is not read; consuming an event always clears whatever event is pending.
     */
    private fun handleNavigationEvent(event: ConsumableEvent<NavigationRoute>) {
        clearNavigationEvent()
    }

    private fun clearNavigationEvent() {
        mutableNavigationEvent.value = null
    }

    private fun summaryFailureMessage(): String = "Failed to create summary page state for persona"
}
