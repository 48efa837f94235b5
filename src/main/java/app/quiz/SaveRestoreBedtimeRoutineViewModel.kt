/*
 * Saves a restore bedtime routine once, when the ViewModel is created, and publishes the outcome
 * through saveResult. It first logs a routine-saved analytics event for Product.RESTORE and a
 * prompt event, so both are sent even if the save then fails. The use case builds the routine from
 * the wind-down, sleep-sound and reading-step choices. The result is pushed into the device
 * manager as a RestoreRoutineAction. saveResult moves from Loading to Success(true) or Error.
 */
package app.quiz

import com.github.pellafen.amplify.tracking.Amplify
import com.lornerel.rest.util.RHBPromptInteractionEvent
import actions.RestoreRoutineAction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Routine2
import com.lornerel.rest.feature.quiz.BedtimeRoutineSaveParams
import app.core.launchCoroutine
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.state.PremiumLoadState
import logging.Logger
import app.analytics.logRoutineSaved
import co.vallenor.util.extensions.rethrowCancellation
import analytics.bridge.MultiProviderAnalytics
import app.alarm.restore.SaveRestoreBedtimeRoutineUseCase

class SaveRestoreBedtimeRoutineViewModel(
    private val stepParams: BedtimeRoutineSaveParams,
    private val amplify: Amplify,
    private val analyticsManager: MultiProviderAnalytics,
    private val saveRestoreBedtimeRoutineUseCase: SaveRestoreBedtimeRoutineUseCase,
    private val deviceManager: NightlightDeviceManager<*>
) : ViewModel() {

    /**
     * Starts at Loading and changes only once, when the save ends.
     */
    private val saveResultState = MutableStateFlow<PremiumLoadState<Boolean>>(PremiumLoadState.Loading)
    val saveResult: StateFlow<PremiumLoadState<Boolean>> = saveResultState

    /**
     * Launched from init, so the save runs once for each ViewModel instance.
     */
    init {
        viewModelScope.launchCoroutine {
            saveBedtimeRoutine()
        }
    }

    private suspend fun saveBedtimeRoutine() {
        analyticsManager.logRoutineSaved(Product.RESTORE)
        amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
        runCatching {
            // The params field soundIdSleep feeds the use case's sleepSoundId argument.
            val routine: Routine2 = saveRestoreBedtimeRoutineUseCase.saveBedtimeRoutine(
                windDownSoundId = stepParams.windDownSoundId,
                windDownColorId = stepParams.windDownColorId,
                sleepSoundId = stepParams.soundIdSleep,
                readingStepEnabled = stepParams.readingStepEnabled
            )

            // Reached only if the save returned a routine; a throw here also ends in Error.
            deviceManager.addReducer(RestoreRoutineAction(routine))

            saveResultState.value = PremiumLoadState.Success(true)
        }.rethrowCancellation().exceptionOrNull()?.let { error ->
            Logger.logDebug(error) { "Error creating routine" }
            // Error carries no detail; the exception is only written to the debug log.
            saveResultState.value = PremiumLoadState.Error()
        }
    }
}
