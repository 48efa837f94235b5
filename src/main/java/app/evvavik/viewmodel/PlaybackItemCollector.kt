/*
 * Derives the sound step playing on a nightlight device and pairs the content it looks up with the
 * volume the device reports. The trigger type decides whether the sound id is used at all.
 */
package app.evvavik.viewmodel

import app.mapper.toDataItem
import app.mapper.toSeries
import app.routine.StepSound2
import app.trigger.TriggerType
import device.state.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

class PlaybackItemCollector(
    private val collector: FlowCollector<StepSound2?>,
    private val viewModel: EvvaVikRemoteViewModel
) : FlowCollector<NightlightDeviceState> {
    override suspend fun emit(value: NightlightDeviceState) {
        // Only remote- or routine-triggered playback resolves a sound
        val soundId = if (
            value.playing == TriggerType.REMOTE
            || value.playing == TriggerType.ROUTINE
        ) {
            // A REMOTE or ROUTINE trigger with no sound id still ends in null.
            value.soundId?.toLong()
        } else {
            null
        }
        val stepSound = if (soundId != null) {
            // Content is fetched, converted to a data item, then to a series. A null at any stage
            // emits null.
            viewModel.contentRepository.getContentById(soundId)?.toDataItem()?.toSeries()
                ?.let {
                    StepSound2(
                        content = it,
                        volume = value.volume,
                    )
                }
        } else {
            null
        }
        // Null is emitted as well, so downstream sees that no sound step is playing rather than
        // keeping the last one.
        collector.emit(stepSound)
    }
}
