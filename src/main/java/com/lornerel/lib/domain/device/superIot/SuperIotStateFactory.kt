/*
 * Turns a NightlightDeviceState snapshot into flows of HeadphonesState and DeviceState values. The
 * playing-state flow combines an optional scheduled-routine lookup with sound and color content
 * resolved through SuperContentRepository. It then picks an idle, remote or routine state from the
 * Playing mode. Routine states are built per routine kind: alarm, contentful single step, or
 * stepped, where step content can fall back to the content the device reports. Headphone state is
 * gated separately by a debug flag and the firmware version.
 */
package com.lornerel.lib.domain.device.superIot

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.HeadphonesState
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.device.state.ShadowColorContent
import co.vallenor.rest.domain.device.state.ShadowSoundContent
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContent2.WindDown
import co.vallenor.rest.domain.model.SoundContent2.WindDownChannel
import app.routine.Alarm
import app.routine.BaseRoutine
import app.routine.BaseRoutine.Stepped
import app.routine.BaseRoutine.ContentfulRoutine
import co.vallenor.rest.domain.model.data.Until
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import co.vallenor.util.extensions.combineThreeFlows
import co.vallenor.util.extensions.flowFromBlock
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.shared.AbstractDeviceStateFactory
import extensions.orZero
import app.common.SemanticVersion
import app.common.PlaybackDuration
import app.common.RGBColor
import hardware.toLevel
import hardware.toLightDuration
import hardware.toWhiteLevel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import logging.AppLogger
import app.routine.Step2
import units.Amount

/**
 * Observes state updates, and converts them to subclasses of [DeviceState]
 */
internal class SuperIotStateFactory(
    private val superContentRepository: SuperContentRepository,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val debugOptionsRepository: DebugOptionsRepository
) : AbstractDeviceStateFactory() {

    /**
     * The result is re-evaluated on every emission of the debug flag. It yields the device's
     * headphonesState only when the flag is true, the firmware string is present and the parsed
     * version lies in the inclusive range below. Otherwise it yields null, so a missing firmware
     * string always hides headphones.
     */
    override fun createHeadphoneStateFlow(state: NightlightDeviceState): Flow<HeadphonesState?> {
        return debugOptionsRepository.getRestoreV4HeadphonesEnabledFlag()
            .map { enableEnabled ->
                val version = state.firmwareVersionString?.let { SemanticVersion(it) }
                // Headphones are only offered on firmware within this version range
                val allowed = enableEnabled && version != null &&
                    version in SemanticVersion("10.790.11")..SemanticVersion("10.790.100")

                // The headphones state is passed through unchanged when allowed.
                if (allowed) state.headphonesState else null
            }
    }

    override fun createPlayingStateFlow(state: NightlightDeviceState): Flow<DeviceState?> {
        // A null id becomes 0, and any id that is not positive skips the repository lookup
        // entirely.
        val obvaLorId = state.obvaLorId.orZero()
        val obvaLorFlow: Flow<BaseRoutine?> = if (obvaLorId > 0L) {
            scheduledRoutinesRepository.observeRoutine(obvaLorId, BaseRoutine::class)
        } else {
            // With no routine to observe, the routine side only ever holds the null emitted by
            // onStart below.
            emptyFlow()
        }

        // Emitting null first gives the routine side a value before, or instead of, any repository
        // emission. While in ROUTINE mode, that first null makes the combined result null until
        // the routine arrives.
        return obvaLorFlow
            .onStart { emit(null) }
            .combineThreeFlows(getShadowSoundStateFlow(state), getShadowColorStateFlow(state)) { routine, soundState, colorState ->
                val soundContent = soundState.first
                val soundVolume = soundState.second
                val colorContent = colorState.first
                val colorBrightness = colorState.second
                // Unsupported takes precedence, so a device without pause support reports
                // Unsupported even if isPaused is true.
                val isPaused = when {
                    !state.isPauseSupported() -> PausedState.Unsupported
                    state.isPaused -> PausedState.Paused
                    else -> PausedState.Playing
                }

                // Missing sound or color content yields null in every mode, not just ROUTINE. For
                // example, an idle device with no soundId resolves soundContent to null, so this
                // emits null rather than Idle.
                if ((state.playing == Playing.ROUTINE && routine == null) || soundContent == null || colorContent == null) {
                    null
                } else {
                    when (state.playing) {
                        // ALARM mode maps to Idle here. AlarmState is only built when the device
                        // is in ROUTINE mode and the observed routine is an Alarm.
                        Playing.NONE, Playing.ALARM -> DeviceState.Idle(isPaused, soundVolume, colorBrightness)
                        Playing.REMOTE -> DeviceState.RemoteState(
                            shadowSound = soundContent,
                            deviceVolume = soundVolume,
                            shadowColor = colorContent,
                            deviceLightBrightness = colorBrightness,
                            pausedState = isPaused,
                        )
                        // Reaching this branch means the check above saw a non-null routine; it is
                        // still typed as nullable, so it is passed as such.
                        Playing.ROUTINE -> buildRoutineState(
                            routine = routine,
                            state = state,
                            shadowSoundContent = soundContent,
                            shadowColorContent = colorContent,
                            pausedState = isPaused,
                            volume = soundVolume,
                            brightness = colorBrightness,
                        )
                    }
                }
            }
    }

    /**
     * With no colorId, the content is null and only the brightness level is reported. If the
     * repository finds no ColorItem for the id, the content is also null, which makes
     * createPlayingStateFlow emit null.
     */
    private fun getShadowColorStateFlow(state: NightlightDeviceState): Flow<Pair<ShadowColorContent?, Amount>> = flowFromBlock {
        val colorId = state.colorId ?: return@flowFromBlock null to state.brightness.toLevel()

        val shadowColor =
            superContentRepository
                .getContentOfType(ContentId.HatchContentId(colorId.toLong()), ColorItem::class, null)
                ?.let { colorContent ->
                    val colorDuration = (state.colorUntil ?: Until.UNKNOWN)
                        .toLightDuration(state.colorDuration)

                    // Preset colors keep just the item and duration. CustomColor also carries the
                    // device's rgb (default RGBColor() when null) and white level (null treated as
                    // 0).
                    when (colorContent) {
                        is ColorItem.NoColor,
                        is ColorItem.Color2,
                        is ColorItem.ColorSeries -> ShadowColorContent.Simple(
                            colorContent = colorContent,
                            duration = colorDuration,
                        )
                        is ColorItem.CustomColor -> ShadowColorContent.Sized(
                            colorContent = colorContent,
                            rgb = state.colorRgb ?: RGBColor(),
                            white = state.colorWhite.orZero().toWhiteLevel(),
                            colorDuration = colorDuration,
                        )
                    }
                }

        // Brightness is derived the same way as in the early-return path, so it is reported
        // whether or not a color resolved.
        val brightness = state.brightness.toLevel()

        shadowColor to brightness
    }

    /**
     * The early return covers both a null soundId and a lookup that finds no SoundContent2,
     * reporting null content alongside the volume level.
     */
    private fun getShadowSoundStateFlow(state: NightlightDeviceState): Flow<Pair<ShadowSoundContent?, Amount>> = flowFromBlock {
        val sound = state
            .soundId
            ?.let { superContentRepository.getContentOfType(ContentId.HatchContentId(it.toLong()), SoundContent2::class, null) }
            ?: return@flowFromBlock null to state.volume.toLevel()
        // As with color, a missing soundUntil defaults to Until.UNKNOWN before pairing with
        // soundDuration.
        val duration = (state.soundUntil ?: Until.UNKNOWN)
            .toLightDuration(state.soundDuration)

        // A transition step is set only when the sound is a WindDown whose contentId
        // resolves to a WindDownChannel. Otherwise it is null.
        val transitionStep = (sound as? WindDown)
            ?.let { it.contentId?.run { superContentRepository.getContentBy(this) } }
            ?.let { it as? WindDownChannel }

        // The resolved sound, its duration and any wind-down channel are bundled together.
        val soundContent = ShadowSoundContent(
            soundContent = sound,
            duration = duration,
            transitionStep = transitionStep,
        )
        val volume = state.volume.toLevel()

        soundContent to volume
    }

    /**
     * Builds the alarm view purely from the Alarm's own settings, ignoring the content the device
     * reports.
     */
    private fun createAlarmState(
        routine: Alarm,
        state: NightlightDeviceState,
        pausedState: PausedState,
        volume: Amount,
        brightness: Amount,
    ): DeviceState.AlarmState {
        // Sunrise covers step indexes 0 and 1, with null treated as 0. For example, with sunrise
        // enabled, index 1 gives silent sound plus sunriseColor over sunriseDuration, while index
        // 2 gives alarmSound over alarmSoundDuration with NoColor.
        val isAlarmSunrise = routine.sunriseEnabled && state.currentStepIndex.orZero() <= 1
        val stepNumber = state.currentStepIndex.orZero()
        val shadowSoundContent = when {
            isAlarmSunrise -> ShadowSoundContent(
                soundContent = SoundContent2.NoSound.create(),
                duration = PlaybackDuration.FiniteDuration(routine.sunriseDuration),
                transitionStep = null,
            )
            else -> routine.alarmSound.toShadowSound(routine.alarmSoundDuration)
        }

        // Outside sunrise, the light is NoColor for the alarm sound's duration.
        val shadowColorContent = when {
            isAlarmSunrise -> routine.sunriseColor.toShadowColor(PlaybackDuration.FiniteDuration(routine.sunriseDuration))
            else -> ShadowColorContent.Simple(ColorItem.NoColor.create(), routine.alarmSoundDuration)
        }

        return DeviceState.AlarmState(
            routine = routine,
            stepNumber = stepNumber,
            pausedState = pausedState,
            shadowSoundContent = shadowSoundContent,
            deviceVolume = volume,
            shadowColorContent = shadowColorContent,
            deviceLightBrightness = brightness,
        )
    }

    /**
     * Dispatch order matters: Alarm is tested first, and ContentfulRoutine is tested before
     * Stepped. A routine matching both of those kinds is therefore treated as a contentful step.
     */
    private fun buildRoutineState(
        routine: BaseRoutine?,
        state: NightlightDeviceState,
        shadowSoundContent: ShadowSoundContent?,
        shadowColorContent: ShadowColorContent?,
        pausedState: PausedState,
        volume: Amount,
        brightness: Amount,
    ): DeviceState = when (routine) {
        null -> {
            // A null routine in ROUTINE mode is logged with the whole device state and degrades to
            // Idle rather than failing.
            AppLogger.notice(properties = mapOf("deviceState" to state)) {
                "Invalid state, cannot have a null routine while playing routine"
            }
            DeviceState.Idle(pausedState, volume, brightness)
        }
        is Alarm -> createAlarmState(
            routine = routine,
            state = state,
            pausedState = pausedState,
            volume = volume,
            brightness = brightness,
        )
        is ContentfulRoutine -> createStepState(
            routine = routine,
            stepNumber = state.currentStepIndex.orZero(),
            pausedState = pausedState,
            volume = volume,
            brightness = brightness
        )
        is Stepped -> createZalteLioState(
            routine = routine,
            stepNumber = state.currentStepIndex.orZero(),
            pausedState = pausedState,
            volume = volume,
            brightness = brightness,
            step = routine.stepFor(state.currentStepIndex.orZero()),
            shadowSoundContent = shadowSoundContent,
            shadowColorContent = shadowColorContent
        )
    }

    /**
     * Uses only the routine's own sound and color, both spanning its single duration. The
     * device-reported content is not consulted here.
     */
    private fun <T> createStepState(
        routine: T,
        stepNumber: Int,
        pausedState: PausedState,
        volume: Amount,
        brightness: Amount,
    ): DeviceState.StepState<T> where T : BaseRoutine, T : ContentfulRoutine {
        val shadowSoundContent = routine.sound.toShadowSound(routine.duration)
        val shadowColorContent = routine.color.toShadowColor(routine.duration)

        return DeviceState.StepState(
            routine = routine,
            stepNumber = stepNumber,
            pausedState = pausedState,
            shadowSoundContent = shadowSoundContent,
            deviceVolume = volume,
            shadowColorContent = shadowColorContent,
            deviceLightBrightness = brightness,
        )
    }

    /**
     * The step comes from routine.stepFor with the current index. When that step is null, or
     * converting its sound or color yields null, the device-reported content is used instead. For
     * example, a step with no convertible color keeps the shadow color resolved in
     * getShadowColorStateFlow.
     */
    private fun <T> createZalteLioState(
        routine: T,
        stepNumber: Int,
        pausedState: PausedState,
        volume: Amount,
        brightness: Amount,
        step: Step2?,
        shadowSoundContent: ShadowSoundContent?,
        shadowColorContent: ShadowColorContent?,
    ): DeviceState.ZalteLioState<T> where T : BaseRoutine, T : Stepped {
        // Sound and color fall back independently, so one can come from the step and the other
        // from the device.
        val stepSoundContent = when (step) {
            null -> shadowSoundContent
            else -> step.sound.toShadowSound(step.duration) ?: shadowSoundContent
        }

        val stepColorContent = when (step) {
            null -> shadowColorContent
            else -> step.color.toShadowColor(step.duration) ?: shadowColorContent
        }

        return DeviceState.ZalteLioState(
            routine = routine,
            stepNumber = stepNumber,
            pausedState = pausedState,
            shadowSoundContent = stepSoundContent,
            deviceVolume = volume,
            shadowColorContent = stepColorContent,
            deviceLightBrightness = brightness,
            currentStep = step,
        )
    }
}
