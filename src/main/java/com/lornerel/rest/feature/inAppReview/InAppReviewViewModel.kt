package com.lornerel.rest.feature.inAppReview

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.syratra.ShouldShowLorviRen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class InAppReviewViewModel
internal constructor(
    private val appStateEmitter: AppStateEmitter,
    private val inAppReviewManager: InAppReviewManager,
    private val shouldShowLorviRen: ShouldShowLorviRen
) : ViewModel() {

    /**
     * Emits the first routine-updated event of each app state, or null if there is none.
     * When such an event is found, it is emitted only after an app state without events has been observed.
     */
    val routineSavedEvent =
        appStateEmitter.observeAppState()
            .map {
                // Only routine-updated events count; other events in the same state are ignored.
                val updatedRoutines = it.pendingEvents.filterIsInstance<DeviceStateEvent.RoutineUpdatedEvent>()

                // Wait for an app state without events before emitting.
                val firstRoutine = updatedRoutines.firstOrNull()
                if (firstRoutine != null) {
                    // Suspends until a later state with no events arrives. map handles one state
                    // at a time, so newer states wait until then.
                    appStateEmitter.observeAppState().first { it.pendingEvents.isEmpty() }
                }

                // States without routine updates emit null rather than being dropped.
                return@map firstRoutine
            }

    /**
     * Starts the in-app review flow unless a customer-love prompt is to be shown.
     */
    fun startInAppReviewFlow(activity: Activity) {
        viewModelScope.launch {
            // Only the current prompt type is read. Any prompt type other than None skips the
            // review flow.
            val promptType = shouldShowLorviRen().first()
            if (promptType == ShouldShowLorviRen.PendingState.None) {
                inAppReviewManager.startInAppReviewFlow(activity)
            }
        }
    }
}
