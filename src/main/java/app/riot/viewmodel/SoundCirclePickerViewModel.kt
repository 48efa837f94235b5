/*
 * Builds the circle list for a sound picker by combining the sounds fetched through
 * getSoundCategory with the content id the device reports as playing, and starts playback when a
 * circle is clicked. The title is fixed, picker always emits null and isPlaying always emits true.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.playback.ContentPlayer
import app.content.usecase.GetRiotSleepSoundswithNoSound
import app.device.settings.ColorSelectionPrompt
import app.di4.StopRule
import co.vallenor.util.extensions.flowFromBlock
import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import com.lornerel.rest.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class SoundCirclePickerViewModel(
    val getSoundCategory: GetRiotSleepSoundswithNoSound,
    private val playSound: ContentPlayer,
    deviceStateEmitter: DeviceState,
) : ViewModel(), CirclePickerContract {
    override val title: StringSource = StringSource.resource(R.string.select_a_sound)
    override val picker: Flow<ColorSelectionPrompt?> = flowOf(null)

    override val isPlaying: Flow<Boolean> = flowOf(true)

    private val sounds = flowFromBlock {
        getSoundCategory()
    }

    /**
     * Reduces the device state to the id of its sound content, so missing sound state or content
     * gives null.
     */
    private val playingId: Flow<ContentId?> = deviceStateEmitter
        .combinedState
        .mapLatest { it.soundState?.soundContent?.contentId }

    /**
     * combine emits only after both playingId and sounds have emitted, then rebuilds the whole
     * list whenever either changes, which re-marks the playing sound.
     */
    override val items: Flow<List<CircleItem>> =
        combine(playingId, sounds) { selectedId, soundList ->
            soundList.map { sound ->
                val isNoSound = SoundContent2.isDefaultId(sound.id.resolvedHatchId())
                CircleItem(
                    sound.id,
                    StringSource.literal(sound.title),
                    if (isNoSound) {
                        ImageSource2.fromResource(R.drawable.ic_no_content_outline)
                    } else {
                        ImageSource2.fromSource(sound.imageUrl)
                    },
                    sound.id == selectedId,
                    !isNoSound,
                )
            }
        }

    override fun clickCircle(id: ContentId) {
        // Playback runs in viewModelScope with NoStopRule passed as allowStop.
        viewModelScope.launch {
            playSound.playContent(
                contentId = id,
                allowStop = StopRule.NoStopRule,
            )
        }
    }
}
