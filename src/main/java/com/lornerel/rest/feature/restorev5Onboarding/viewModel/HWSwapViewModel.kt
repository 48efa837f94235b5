package com.lornerel.rest.feature.restorev5Onboarding.viewModel

import androidx.lifecycle.ViewModel
import cardstates.toCardStates
import app.routine.BaseRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapLatest
import logging.AppLogger

/**
 * Exposes the card states built from the scheduled routines.
 *
 * It listens for routine changes and updates the state of the corresponding cards.
 */
class HWSwapViewModel(
    getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) : ViewModel() {

    val cardStates = getAllScheduledRoutinesUseCase
        .invoke(BaseRoutine::class)
        .mapLatest { toCardStates(it) }
        .catch { e ->
            AppLogger.e(e) { "Failed to get scheduled routines" }
            // After an upstream error the flow completes with this empty list, so later routine
            // changes are no longer observed.
            emit(emptyList())
        }
}
