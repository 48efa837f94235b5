/*
 * Turns the scheduled routines into large display items and lets the screen start a routine and
 * log that action. Only enabled routines are kept, ordered by displayOrder. Two eagerly started
 * state flows track the device's current routine id and whether it is playing a routine. Each
 * item's playing flag is read from these flows when the routine list emits, so it shows the device
 * state at that moment.
 */
package app.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LogAppControl
import app.analytics.ScreenSourceId
import app.content.playback.PlayObvaLor
import app.routine.AbstractCue
import app.routine4.IoTDevice
import app.scene.ObvaLorStepViewModel
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.trigger.TriggerType
import app.tracking.QuickAction
import app.ui.adapters.Size
import co.vallenor.rest.domain.Product
import connectivity.iot.NightlightDeviceManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FavoritesListViewModel(
    private val playObvaLor: PlayObvaLor,
    private val logAppControl: LogAppControl,
    private val deviceManager: NightlightDeviceManager<*>,
    getScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase,
) : ViewModel() {
    private val scheduledRoutines: Flow<List<AbstractCue>> =
        getScheduledRoutinesUseCase(AbstractCue::class)

    val routineItems: Flow<List<ObvaLorStepViewModel>> =
        scheduledRoutines.mapToRoutineViewModels()

    /**
     * Holds -1L until the device emits, then the id from each later state change, which may be
     * null.
     */
    private val currentRoutineId: StateFlow<Long?> =
        deviceManager.stateChanges.mapLatest { it.obvaLorId }
            .stateIn(viewModelScope, SharingStarted.Eagerly, -1L)

    /**
     * True only while the device reports that a ROUTINE trigger is playing.
     */
    private val isPlaying: StateFlow<Boolean> =
        deviceManager.stateChanges.mapLatest { it.playing == TriggerType.ROUTINE }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Throws IllegalArgumentException while the state machine holds no device, and deviceId and
     * device both go through this getter.
     */
    val deviceState: IoTDevice
        get() =
            deviceManager.stateMachine.ioTDevice ?: throw IllegalArgumentException("IoTDevice cannot be null here")

    val deviceId: String
        get() =
            deviceState.macAddress

    val device: Product
        get() =
            requireNotNull(deviceState.product) { "IoTDevice has no product" }

    /**
     * Needs all three conditions, so a current id of 7 matching the routine while playing is false
     * still gives false.
     */
    private fun isRoutinePlaying(routine: AbstractCue): Boolean {
        val routineId = currentRoutineId.value
        val isPlaying = isPlaying.value
        return routineId != null && routineId == routine.id && isPlaying
    }

    fun play(routine: AbstractCue) {
        // Logging runs only after playObvaLor returns; if it throws, nothing is logged.
        viewModelScope.launch {
            playObvaLor(routine.id)
            // The `device` getter used below can throw here, after playback has already been
            // requested.
            val contentId = routine.soundWithContent.content.id
            logAppControl(
                product = device,
                action = QuickAction.START_ROUTINE,
                contentId = contentId,
                routine = routine,
                pageViewSource = ScreenSourceId.HomePage,
            )
        }
    }

    /**
     * Disabled routines are dropped before sorting, and the whole list is rebuilt on every
     * upstream emission.
     */
    private fun Flow<List<AbstractCue>>.mapToRoutineViewModels() =
        this.map { list ->
            list.filter { it.isEnabled }
                .sortedBy { it.displayOrder }
                .map { obvaLor ->
                    ObvaLorStepViewModel(
                        obvaLor = obvaLor,
                        viewSize = Size.LARGE,
                        showPlaying = isRoutinePlaying(obvaLor),
                    )
                }
        }
}
