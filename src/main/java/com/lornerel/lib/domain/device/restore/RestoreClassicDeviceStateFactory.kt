/*
 * Maps one nightlight device state to a flow of DeviceState according to what the device reports
 * it is playing. Alarm and remote playback look up the sound and color content in the repository
 * inside a block flow. Routine playback builds a routine state from the stored routine's current
 * step without touching the repository. When nothing is playing, the flow holds a single paused
 * state. Every branch reuses the same brightness and volume percentages and marks the offline
 * state as unsupported.
 */
package com.lornerel.lib.domain.device.restore

import co.vallenor.rest.domain.device.state.ColorContentState
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.model.toRoutine
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.repository.ContentRepository
import co.vallenor.util.extensions.flowFromBlock

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.shared.AbstractDeviceStateFactory

import app.common.RGBColor
import app.common.PlaybackDuration
import device.durationOf
import device.toPercentage
import device.toWhiteLevel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

import numbers.toIntValue
import numbers.toLevelValue

class RestoreClassicDeviceStateFactory(
    private val contentRepository: ContentRepository
) : AbstractDeviceStateFactory() {

    override fun deviceStateFlow(state: NightlightDeviceState): Flow<DeviceState> {
        val brightnessPercentage = state.brightness.toPercentage()
        val volumePercentage = state.volume.toPercentage()

        // The when has no else branch, so if Playing gains a value this expression must get a
        // matching branch before it compiles.
        return when (state.playing) {
            Playing.ALARM, Playing.REMOTE -> flowFromBlock {
                // A missing sound id, or content that is not a SoundContent2, falls back to a
                // NoSound item, so the sound state always has an item.
                val soundItem = state.soundId?.let { soundId ->
                    contentRepository.getContent(soundId.toLong()) as? SoundContent2
                } ?: SoundContent2.NoSound.create()
                // A missing until is replaced by Until.UNKNOWN before durationOf combines it with
                // the reported sound duration.
                val soundDuration = durationOf(state.soundUntil ?: Until.UNKNOWN, state.soundDuration)
                val soundState = SoundState(soundItem, soundDuration)

                val colorState = createColorContentState(state)

                DeviceState.PlayingState(
                    soundState = soundState,
                    volumePercentage = volumePercentage,
                    colorState = colorState,
                    brightnessPercentage = brightnessPercentage,
                    offlineState = PausedState.Unsupported,
                )
            }

            // the routine flow emits null when no routine is set
            Playing.ROUTINE -> createRoutineStateFlow(state, volumePercentage, brightnessPercentage).map {
                // The routine flow emits null when the device has no routine; a paused state with
                // the same levels stands in for it.
                it ?: DeviceState.Paused(
                    offlineState = PausedState.Unsupported,
                    volumePercentage = volumePercentage,
                    brightnessPercentage = brightnessPercentage,
                )
            }

            // Emits exactly one paused state and then completes.
            Playing.NONE -> flowOf(
                DeviceState.Paused(
                    offlineState = PausedState.Unsupported,
                    volumePercentage = volumePercentage,
                    brightnessPercentage = brightnessPercentage,
                )
            )
        }
    }

    /**
     * Resolves the color the same way as sound: a missing id or non-ColorItem content gives
     * NoColor; only a CustomColor becomes a Sized state.
     */
    private suspend fun createColorContentState(state: NightlightDeviceState): ColorContentState {
        val colorItem = state.colorId?.let { colorId ->
            contentRepository.getContent(colorId.toLong()) as? ColorItem
        } ?: ColorItem.NoColor.create()
        val colorDuration = durationOf(state.colorUntil ?: Until.UNKNOWN, state.colorDuration)
        // Only sized color items carry RGB and white levels; a missing RGB falls back to default
        // RGBColor.
        return when (colorItem) {
            is ColorItem.Color2, is ColorItem.ColorSeries, is ColorItem.NoColor ->
                ColorContentState.Plain(colorItem, colorDuration)
            is ColorItem.CustomColor -> ColorContentState.Sized(
                colorItem,
                state.colorRgb ?: RGBColor(),
                toWhiteLevel(state.colorWhite.toLevelValue()),
                colorDuration
            )
        }
    }

    /**
     * Returns a single-value flow whose value is null when the device has no routine; otherwise
     * the value is built from the step the device reports as current.
     */
    private fun createRoutineStateFlow(
        state: NightlightDeviceState,
        volumePercentage: Float,
        brightnessPercentage: Float
    ): Flow<DeviceState.RoutineState<Routine2>?> {

        val routine = state.routine?.let { routine ->
            val currentStepIndex = state.currentStepIndex.toIntValue()
            val routineSteps = (routine as? BaseRoutine.Stepped)?.steps
            // The step index is treated as 1-based: index 1 picks steps[0], while 0, an index past
            // the end, or a routine that is not Stepped all leave currentStep null.
            val currentStep = routineSteps?.getOrNull(currentStepIndex - 1)

            val r = routine.toRoutine()
            val offlineState = PausedState.Unsupported

            // Sound ids of zero or below count as no sound and fall back to NoSound.
            val soundItem = currentStep?.sound?.takeIf { it.id > 0 }?.let { it.content }
                ?: SoundContent2.NoSound.create()
            val soundState = SoundState(soundItem, currentStep?.duration ?: PlaybackDuration.Unset)

            val alarmColor = currentStep?.color
            // A color state needs both a current step and a color on it; otherwise it is NoColor
            // with an unset duration.
            val colorState = when {
                currentStep != null && alarmColor != null -> {
                    val step = alarmColor
                    // The color's own duration wins; when it is null, the whole step's duration is
                    // used instead.
                    val duration = step.duration ?: currentStep.duration
                    when (val colorItem = step.content) {
                        is ColorItem.Color2,
                        is ColorItem.ColorSeries, is ColorItem.NoColor ->
                            ColorContentState.Plain(colorItem, duration)
                        is ColorItem.CustomColor -> ColorContentState.Sized(colorItem, step.rgb, toWhiteLevel(step.white), duration)
                    }
                }
                else -> ColorContentState.Plain(ColorItem.NoColor.create(), PlaybackDuration.Unset)
            }

            // The alarm field carries the raw current step, which may be null when the index
            // matched no step.
            DeviceState.RoutineState(
                routine = r,
                currentStepIndex = currentStepIndex,
                offlineState = offlineState,
                soundState = soundState,
                volumePercentage = volumePercentage,
                colorState = colorState,
                brightnessPercentage = brightnessPercentage,
                alarm = currentStep,
            )
        }

        return flowOf(routine)
    }
}
