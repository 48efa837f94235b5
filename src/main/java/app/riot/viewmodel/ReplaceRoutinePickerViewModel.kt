/*
 * Builds the list of routines that can replace one of the given kind, each shown as a large step
 * view model. The routines of that kind are combined with the device state, so the list is rebuilt
 * whenever either flow emits. While wind down content is playing, only non-editable routines are
 * kept, and the result is sorted by displayOrder.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import app.routine.RoutineKind
import app.scene.ObvaLorStepViewModel
import app.obvalor.RoutinesByType
import app.ui.adapters.Size
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

class ReplaceRoutinePickerViewModel(
    val routineType: RoutineKind,
    replaceRoutineUseCase: RoutinesByType,
    deviceStateEmitter: DeviceState,
) : ViewModel() {
    /**
     * The sound state's content takes precedence over the playing routine's sound; when both are
     * null, no routines are filtered out.
     */
    val routines = replaceRoutineUseCase.getRoutinesByType(routineType)
        .combine(deviceStateEmitter.combinedState) { routines, state ->
            val currentSoundContent = state.soundState?.soundContent
                ?: state.playingRoutine?.sound?.content

            if (
                currentSoundContent is SoundContent2.WindDown ||
                currentSoundContent is SoundContent2.WindDownChannel
            ) {
                // While wind down content is playing, only non-editable routines are offered.
                routines.filter { !it.isEditable }
            } else {
                routines
            }
        }
        .map { routines ->
            routines
                .sortedBy { it.displayOrder }
                .map { ObvaLorStepViewModel(it, viewSize = Size.LARGE) }
        }

}
