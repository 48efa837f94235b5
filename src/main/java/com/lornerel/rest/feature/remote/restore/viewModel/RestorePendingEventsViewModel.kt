package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.usecase.onboarding.GetPendingOnboardingStepsUseCase
import com.lornerel.rest.storage.RHBPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * A view model exposing three StateFlows that tell whether the restore routine quiz related
 * one time events are still pending: [completedBedtimeRoutineQuiz],
 * [completedMorningRoutineQuiz] and [hasSeenRoutineQuiz].
 */
class RestorePendingEventsViewModel(
    macAddress: String,
    rhbPreferences: RHBPreferences,
    getPendingOnboardingStepsUseCase: GetPendingOnboardingStepsUseCase,
) : ViewModel() {

    /* The pending onboarding one time events for this member and device, with updates. */
    private val pendingOneTimeEvents: Flow<List<PendingOneTimeEvent>> =
        getPendingOnboardingStepsUseCase.getPendingOneTimeEventsWithUpdates(
            rhbPreferences.memberId,
            macAddress,
        )

    /**
     * True if no restore bedtime routine quiz event is pending. While
     * in flight, the value will be null.
     */
    val completedBedtimeRoutineQuiz: StateFlow<Boolean?> =
        pendingOneTimeEvents
            .map { events ->
                events.none {
                    // An empty event list gives true, so no pending events counts as completed;
                    // null means only that no list has arrived yet. Eager sharing starts
                    // collecting when the view model is created, so a value can be ready before
                    // any screen subscribes.
                    it.event == PendingOneTimeEvent.Event.RESTORE_BEDTIME_ROUTINE_QUIZ
                }
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = null, // While in flight, the value will return null.
            )


    /**
     * True if no restore morning routine quiz event is pending. While
     * in flight, the value will be null.
     */
    val completedMorningRoutineQuiz: StateFlow<Boolean?> = pendingOneTimeEvents
        .map { events ->
            events.none {
                // Same rule as the bedtime flag: true unless a morning quiz event is present, and
                // duplicates of it change nothing.
                it.event == PendingOneTimeEvent.Event.RESTORE_MORNING_ROUTINE_QUIZ
            }
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null, // While in flight, the value will return null.
        )


    /**
     * True if no restore paywall and routine quiz event is pending. While
     * in flight, the value will be null.
     */
    val hasSeenRoutineQuiz: StateFlow<Boolean?> =
        pendingOneTimeEvents
            .map { events ->
                events.none {
                    // This flag checks only the combined paywall-and-routine-quiz event, so it can
                    // be true while a bedtime or morning quiz event is still pending, and the
                    // reverse.
                    it.event == PendingOneTimeEvent.Event.RESTORE_PAYWALL_AND_ROUTINE_QUIZ
                }
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.Eagerly,
                initialValue = null, // While in flight, the value will return null.
            )
}
