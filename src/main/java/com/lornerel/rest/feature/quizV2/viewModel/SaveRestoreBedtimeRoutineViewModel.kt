/*
 * Saves a restore bedtime routine as soon as the view model is created and exposes the result
 * through routineSaved. The init block launches saveBedtimeRoutine, which logs the routine save
 * and a prompt event. It then sends the wind-down sound and color, the sleep sound and the
 * reading-step flag from stepParams to the save use case. The saved routine goes to the device,
 * and the state moves from Loading to Success(true), or to Error if any step inside the try
 * throws.
 */
package com.lornerel.rest.feature.quizV2.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.restore.RoutineUpdate
import com.lornerel.rest.domain.usecase.restore.SaveRestoreBedtimeRoutineUseCase
import com.lornerel.rest.feature.quizV2.BedtimeRoutineSaveParams
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.util.launchSafe
import com.lornerel.rest.util.RHBPromptInteractionEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.rx2.awaitSingle

import timber.log.Timber

class SaveRestoreBedtimeRoutineViewModel(
    private val stepParams: BedtimeRoutineSaveParams,
    private val amplify: Amplify,
    private val analyticsManager: RHBAnalyticsManager,
    private val saveRestoreBedtimeRoutineUseCase: SaveRestoreBedtimeRoutineUseCase,
    private val deviceManager: IoTNightlightDeviceManager<*>
) : ViewModel() {
    private val _routineSaved = MutableStateFlow<UIState<Boolean>>(UIState.Loading)

    val routineSaved: StateFlow<UIState<Boolean>>
        get() = _routineSaved

    init {
        viewModelScope.launchSafe { saveBedtimeRoutine() }
    }

    private suspend fun saveBedtimeRoutine() {
        // Both events are logged before the save starts, so they are recorded even when the save
        // later fails.
        analyticsManager.logRoutineSaved(HBProduct.RESTORE)
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)

        try {
            // =================================
            // Save bedtime routine
            // =================================
            val routine =
                saveRestoreBedtimeRoutineUseCase.saveBedtimeRoutine(
                    windingDownSoundId = stepParams.windDownSoundId,
                    windingDownColorId = stepParams.windDownColorId,
                    sleepSoundId = stepParams.soundIdSleep,
                    enableReadingStep = stepParams.readingStepEnabled
                ).awaitSingle()

            // Runs only after the save completes, so the device never receives a routine that
            // failed to save.
            deviceManager.getDevice().process(RoutineUpdate(routine))

            _routineSaved.value = UIState.Success(true)
        } catch (throwable: Throwable) {
            Timber.e(throwable, "Error creating routine")
            _routineSaved.value = UIState.Error()
        }
    }
}
