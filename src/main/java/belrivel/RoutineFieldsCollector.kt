/*
 * Turns each combined device state it receives into a type-keyed map of routine fields and passes
 * that map to the wrapped collector. Values from the playing routine take precedence over the live
 * sound and color state. Volume and brightness are read from the view model's current screen
 * state.
 */
package belrivel

import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.LightColorState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import com.lornerel.rest.feature.remote.viewModel.RoutineField
import kotlinx.coroutines.flow.FlowCollector
import app.routine.BaseRoutine
import util.typemap.TypeKeyedMap
import util.typemap.typedMapFromCollection

// Collects the combined device state and emits the routine-field map derived from the currently playing sound, color, and routine.
class RoutineFieldsCollector(
    private val collector: FlowCollector<TypeKeyedMap<RoutineField>>,
    private val viewModel: BelriVelViewModel,
) : FlowCollector<DeviceState.CombinedState> {
    override suspend fun emit(value: DeviceState.CombinedState) {
        // The routine's sound wins over the live sound state; for live sound, the parent content
        // id is used before the sound content's own id.
        val soundContentId = (value.playingRoutine?.sound?.content
            ?: value.soundState?.run { parentContent ?: soundContent })?.contentId

        // Routine color content picks the field by color kind; a custom color uses effectiveColor
        // rather than a content id.
        val colorItem = value.playingRoutine?.content?.run {
            when (val image = content) {
                is ColorItem.Color2,
                is ColorItem.ColorSeries,
                is ColorItem.NoColor,
                    -> RoutineField.SelectedColorContent(colorContentId = image.contentId)

                is ColorItem.CustomColor -> RoutineField.SelectedCustomColor(effectiveColor)
            }
        } ?: value.colorState?.run {
            when (this) {
                is LightColorState.CustomColor -> RoutineField.SelectedCustomColor(rgbColor)
                is LightColorState.Content2, is LightColorState.NoColor -> RoutineField.SelectedColorContent(
                    colorContentId = colorContent.contentId
                )
            }
        }

        // Null unless the playing routine is sleep-followable, so the follow-by-bedtime field
        // appears only then.
        val isFollowBySleep =
            (value.playingRoutine?.routine as? BaseRoutine.SleepFollowable)?.isFollowBySleepScene

        // Volume is attached only when a sound id resolved, and brightness only when a color field
        // resolved.
        val volumeFieldValue = soundContentId?.let { viewModel.screenStateFlow.value.ixbeLorState.volume }
        val brightnessFieldValue = colorItem?.let { viewModel.screenStateFlow.value.ixbeLorState.brightness }

        // Sound and color fields are always present, falling back to default content ids;
        // listOfNotNull drops the three optional fields when null.
        val routineFields = listOfNotNull<RoutineField>(
            RoutineField.SelectedSound(
                soundContentId = soundContentId ?: SoundContent2.defaultContentId()
            ),
            colorItem ?: RoutineField.SelectedColorContent(colorContentId = ColorItem.defaultContentId()),
            isFollowBySleep?.let { RoutineField.FollowByBedtimeFavorite(isFollowed = it) },
            volumeFieldValue?.let { RoutineField.SelectedVolume(it) },
            brightnessFieldValue?.let { RoutineField.SelectedBrightness(it) }
        ).typedMapFromCollection()

        collector.emit(
            value = routineFields,
        )
    }
}
