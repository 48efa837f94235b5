/*
 * Holds the edit state for a half moon nightlight program and reports which routine the device is
 * playing, read from its non-null state flow. Color, sound and the sleep scene choice live in
 * local state flows that the UI reads through the color, sound and followBySleepScene flows. Each
 * UI callback builds a modified copy of the current color or sound and writes it back, so
 * collectors receive every edit. Whether a sleep scene is supported is derived from the current
 * sound, and name editing stays off.
 */
package com.lornerel.rest.feature.remote.riot.editProgram

import androidx.lifecycle.ViewModel
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.rgbColor
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.feature.remote.riot.viewModel.RiotEditHalfMoonViewModel
import com.lornerel.rest.util.OperationResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class RiotHalfMoonEditProgramViewModel(
    private val ioTDevice: HBIoTDevice<NightlightDevice.State, *, *>,
) : ViewModel(), RiotEditHalfMoonViewModel {

    /**
     * Null states are dropped, so nothing is emitted until the device reports a state, and the
     * mappers below never see null.
     */
    private fun getDeviceStateFlow(): Flow<NightlightDevice.State> {
        return ioTDevice.stateFlow.filterNotNull()
    }

    /**
     * Throws instead of returning null, so this must only be read once the device info has been
     * set on the wrapped device.
     */
    override val iotDeviceInfo: IoTDevice
        get() = ioTDevice.ioTDevice
            ?: throw IllegalArgumentException("iotDevice should be set on HBIoTDevice by now")

    override var canEditName: Boolean = false
        private set

    /**
     * Emits the state's obvaLor only while playing is ROUTINE and null otherwise;
     * distinctUntilChanged suppresses repeats when unrelated state fields change.
     */
    override val currentlyPlayingRoutineFlow: Flow<ObvaLor?> =
        getDeviceStateFlow()
            .mapLatest { state ->
                when (state.playing) {
                    Playing.ROUTINE -> state.obvaLor
                    else -> null
                }
            }
            .distinctUntilChanged()

    /**
     * Each access builds a new flow from the sound flow, and a null sound or content item yields
     * false.
     */
    override val supportsSleepScene: Flow<Boolean>
        get() {
            // Sleep scene is only supported when using a wind down sound
            return sound.mapLatest { sound ->
                sound?.contentItem?.type == Type.WIND_DOWN
            }.distinctUntilChanged()
        }

    /**
     * Backed by sleepSceneEnabled, so values written through updateSleepSceneEnabled reach
     * collectors.
     */
    override val followBySleepScene: Flow<Boolean>
        get() = sleepSceneEnabled

    override val allowWindDowns: Flow<Boolean>
        get() = flowOf(true)

    /**
     * Constant false, so isSleepScene never emits true here.
     */
    private val sleepSceneFlow: Flow<Boolean> = flowOf(false)

    override val isSleepScene: Flow<Boolean>
        get() = sleepSceneFlow

    /**
     * Failures become an error result. A plain CancellationException is rethrown so coroutine
     * cancellation still propagates, while a TimeoutCancellationException, being a cancellation
     * too, is caught first and reported as an error.
     */
    override fun updateSleepSceneEnabled(updateTo: Boolean): OperationResult<Unit> {
        return runCatching {
            onSleepSceneEnabledUpdated(updateTo)
        }.fold(
            onSuccess = {
                OperationResult.success(Unit)
            },
            onFailure = { e ->
                when (e) {
                    is CancellationException -> {
                        when (e) {
                            is TimeoutCancellationException -> {
                                OperationResult.error(e.message, e, null)
                            }

                            else -> {
                                throw e
                            }
                        }
                    }

                    else -> {
                        OperationResult.error(e.message, e, null)
                    }
                }
            }
        )
    }

    private fun onSleepSceneEnabledUpdated(enabled: Boolean) {
        sleepSceneEnabled.value = enabled
    }

    /**
     * Starts false and is publicly readable, so the current choice can be read directly as well as
     * collected.
     */
    val sleepSceneEnabled = MutableStateFlow(false)

    /**
     * Starts from Color(0) until a color is selected or the brightness is changed.
     */
    private val _colorFlow = MutableStateFlow(Color(0))
    var currentColor: Color
        get() = _colorFlow.value
        private set(value) {
            _colorFlow.value = value
        }

    private val _soundFlow = MutableStateFlow(Sound(0))
    var currentSound: Sound
        get() = _soundFlow.value
        private set(value) {
            _soundFlow.value = value
        }

    override val color: Flow<Color?>
        get() = _colorFlow

    override val sound: Flow<Sound?>
        get() = _soundFlow

    override fun onVolumeChanged(progress: Int) {
        // Only the volume changes; the previous sound's content item is passed on again to the new
        // copy.
        val newSound = currentSound.copy(volume = progress).apply {
            setOrResetContentItem(currentSound.contentItem)
        }
        currentSound = newSound

    }

    override fun onBrightnessChanged(progress: Int) {
        // Only the intensity changes, mirroring onVolumeChanged.
        val newColor = currentColor.copy(intensity = progress).apply {
            setOrResetContentItem(currentColor.contentItem)
        }
        currentColor = newColor
    }

    override fun onSoundSelected(sound: ContentItem) {
        // A content item without a duration yields 0 rather than null.
        val newSound = currentSound.copy(
            id = sound.id,
            url = sound.soundUrl,
            until = sound.until,
            duration = sound.duration ?: 0,
        ).apply { setOrResetContentItem(sound) }
        currentSound = newSound
    }

    override fun onColorSelected(color: ContentItem) {
        // A content item with no RGB color falls back to 0, while the white level is taken as
        // given.
        val rgbColor = color.rgbColor?.value ?: 0
        val whiteLevel = color.white

        val newColor = currentColor.copy(
            id = color.id,
            until = color.until,
            duration = color.duration ?: 0,
            color = rgbColor,
            white = whiteLevel,
        ).apply { setOrResetContentItem(color) }
        currentColor = newColor
    }

    override fun onNameChanged(name: String) {
        // Name editing isn't supported here
    }
}
