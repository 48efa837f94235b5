package com.lornerel.rest.feature.quiz.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.logging.log
import co.vallenor.rest.usecase.restoreClassic.SaveRestoreBedtimeRoutineUseCase
import co.vallenor.util.extensions.rethrowCancellation

import com.lornerel.lib.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.lib.domain.device.restore.RestoreRoutine
import com.lornerel.rest.feature.quiz.BedtimeRoutineSaveParams
import app.state.PremiumLoadState
import com.lornerel.rest.util.RHBPromptInteractionEvent

import com.github.pellafen.amplify.tracking.Amplify

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import logging.Logger2

/**
 * View-model responsible for saving the Restore device bedtime routine.
 *
 * PremiumLoadState.Idle -> PremiumLoadState.Success if the save is successful, PremiumLoadState.Failure if the save is not successful
 *
 * @property stepParams to support the saving of the routine model, define the setup parameters
 * @property amplify for analytics
 * @property analyticsManager for analytics
 * @property saveRestoreBedtimeRoutineUseCase for saving the routine model
 * @property deviceManager that holds the state of the device
 */
class SaveRestoreBedtimeRoutineViewModel(
    private val stepParams: BedtimeRoutineSaveParams,
    private val amplify: Amplify,
    private val analyticsManager: com.lornerel.rest.analytics.Analytics,
    private val saveRestoreBedtimeRoutineUseCase: SaveRestoreBedtimeRoutineUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>
) : ViewModel() {

    /**
     * Tracks the state of the save
     */
    private val mutableState: MutableStateFlow<PremiumLoadState<Boolean>> = MutableStateFlow(PremiumLoadState.Idle)

    val state: StateFlow<PremiumLoadState<Boolean>> = mutableState

    init {
        // The save starts as soon as the view-model is created, so each instance attempts it
        // exactly once and never retries.
        viewModelScope.launch {
            saveBedtimeRoutine()
        }
    }

    /**
     * Saves the bedtime routine and updates the state
     */
    private suspend fun saveBedtimeRoutine() {
        // Both events are tracked before the attempt, so failed saves are counted too.
        analyticsManager.log(HBProduct.RESTORE)
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        // runCatching also catches the CancellationException thrown when viewModelScope is
        // cancelled; the result goes through rethrowCancellation before the onFailure branch sets
        // Failure.
        kotlin.runCatching {
            stepParams.run {
                val routine = saveRestoreBedtimeRoutineUseCase.saveBedtimeRoutine(
                    windDownSoundId,
                    windDownColorId,
                    soundIdSleep,
                    readingStepEnabled
                )
                // The device state is updated only after the use case returns a routine. If
                // applyReducer throws, the state becomes Failure even though the save call
                // returned.
                deviceManager.applyReducer(RestoreRoutine(routine))
                mutableState.value = PremiumLoadState.Success(true)
            }
        }.rethrowCancellation().onFailure {
            Logger2.logError(it) { errorMessage() }
            mutableState.value = PremiumLoadState.Failure()
        }
    }

    private fun errorMessage() = "Error creating routine"
}
