/*
 * Turns each combined device state into a stable list of routine fields. Sound and color fields
 * are always present and fall back to default content ids. Volume and brightness fields appear
 * only when the device reports real sound or color content.
 */
package com.lornerel.rest.feature.belrivel

import ixbelor.ColorState
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import collections.StableList
import collections.toStableList
import com.lornerel.rest.feature.edit.configs.RoutineField
import kotlinx.coroutines.flow.FlowCollector

class RoutineFieldsCollector(
    private val collector: FlowCollector<StableList<RoutineField>>,
    private val viewModel: BelriVelViewModel
) : FlowCollector<DeviceStateEmitter.CombinedState> {
    override suspend fun emit(value: DeviceStateEmitter.CombinedState) {
        val state = value.playbackState
        // Prefers the current sound over the track's default sound. A missing playbackState or
        // trackInfo leaves this null.
        val soundContent = state?.trackInfo?.let { it.currentSound ?: it.defaultSound }?.contentId
        val colorContent = state?.colorState?.let { colorState ->
            when (colorState) {
                is co.vallenor.rest.domain.device.state.ColorState.Content -> RoutineField.SelectedColorContent(colorState.content.contentId)
                is co.vallenor.rest.domain.device.state.ColorState.Custom -> RoutineField.SelectedCustomColor(colorState.color)
            }
        }

        // Volume and brightness levels are read from the view model's player controls when this
        // value arrives, not from the upstream state.
        val volume = soundContent?.let { RoutineField.SelectedVolume(viewModel.playerState.value.controls.volume) }
        val brightness = colorContent?.let { RoutineField.SelectedBrightness(viewModel.playerState.value.controls.brightness) }
        val sound = RoutineField.SelectedSound(soundContent ?: SoundContent2.defaultContentId())
        val color = colorContent ?: RoutineField.SelectedColorContent(ColorItem.defaultContentId())
        // The order is always sound, color, volume, brightness, and listOfNotNull can drop only
        // the last two.
        val list = listOfNotNull(sound, color, volume, brightness)
        collector.emit(list.toStableList())
    }
}
