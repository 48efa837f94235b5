/*
 * Turns a device's combined state into a PlayingState for display. mapPlayingState branches on the
 * device's playing mode. For a routine, the step's own colour and sound are used first, then the
 * live light and sound state, then the caller's fallbacks. Step sounds and live sounds both go
 * through buildSound, which can resolve a wind-down channel to one of its wind-downs by day
 * offset.
 */
package app.playing

import co.vallenor.rest.domain.model.Content2
import app.mapper.toColorInt
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine.WindDownMode
import co.vallenor.rest.domain.device.state.DeviceState.CombinedState
import co.vallenor.rest.domain.device.state.LightColorState
import co.vallenor.rest.domain.device.state.PlayingState as DevicePlayingState
import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId

fun CombinedState.mapPlayingState(
    fallbackColor: PlayingColor,
    fallbackSound: PlayingSound,
): PlayingState {
    return when (val state = playingState) {
        is DevicePlayingState.PlayingRoutine -> toPlayingState(this, state, fallbackColor, fallbackSound)
        DevicePlayingState.Remote -> PlayingState.Remote(
            color = colorState?.colorOf() ?: fallbackColor,
            sound = soundState?.let(::soundFromState) ?: fallbackSound
        )
        // An alarm is shown the same way as no playing state: only the fallbacks are shown.
        DevicePlayingState.Alarm, null -> PlayingState.NotPlaying(fallbackColor, fallbackSound)
    }
}

private fun toPlayingState(
    combined: CombinedState,
    playingState: DevicePlayingState.PlayingRoutine,
    fallbackColor: PlayingColor,
    fallbackSound: PlayingSound
): PlayingState.Routine {
    // The routine's own steps are only used while they are not skipped
    val colorStep = if (!playingState.isPaused) playingState.content else null
    // The device's live intensity, if present, replaces the step's stored intensity.
    val colorItem = if (colorStep != null) playingColor(
        state = colorStep,
        playingIntensity = combined.colorState?.intensity
    ) else null
    val soundStep = if (!playingState.isPaused) playingState.sound else null
    val soundItem = if (soundStep != null) soundStep.soundOf(
        volume = combined.soundState?.volume,
    ) else null

    // Precedence for each of colour and sound: unpaused routine step, then live device state, then
    // fallback.
    return PlayingState.Routine(
        id = playingState.routine.id,
        routineName = playingState.routine.name,
        zalteLioName = playingState.title,
        color = colorItem ?: combined.colorState?.colorOf() ?: fallbackColor,
        sound = soundItem ?: combined.soundState?.let { soundFromState(it) } ?: fallbackSound
    )
}

/**
 * Color2, ColorSeries and NoColor all become Content with the item passed through unchanged. Only
 * CustomColor is split into a colour int and a white value, using the step's effective values.
 */
private fun playingColor(
    state: StepColor2,
    playingIntensity: Int?,
): PlayingColor = when (state.content) {
    is ColorItem.Color2, is ColorItem.ColorSeries -> PlayingColor.Content(
        brightness = playingIntensity ?: state.intensity,
        content = state.content
    )

    is ColorItem.CustomColor -> PlayingColor.Custom(
        title = state.content.title,
        color = state.effectiveColor().toColorInt(),
        white = state.effectiveWhite().toUShort(),
        brightness = playingIntensity ?: state.intensity
    )

    is ColorItem.NoColor -> PlayingColor.Content(
        brightness = playingIntensity ?: state.intensity,
        content = state.content
    )
}

/**
 * Maps live light state directly. Brightness always comes from the device's own intensity.
 */
fun LightColorState.colorOf(): PlayingColor =
    when (this) {
        is LightColorState.Content -> PlayingColor.Content(
            brightness = intensity,
            content = colorContent
        )

        is LightColorState.CustomColor -> PlayingColor.Custom(
            title = colorContent.title,
            color = rgbColor.toColorInt(),
            white = white,
            brightness = intensity
        )

        is LightColorState.NoColor -> PlayingColor.Content(
            brightness = intensity,
            content = colorContent
        )
    }

/**
 * The live volume wins over the step's volume. dayOffset is passed so a channel can resolve to
 * that day's wind-down.
 */
fun StepSound2.soundOf(
    volume: Int?
): PlayingSound {
    return buildSound(
        sound = content,
        volume = volume ?: this.volume,
        channel = (content as? SoundContent2.WindDownChannel)?.channelOf(),
        dayOffset = dayOffset
    )
}

/**
 * No dayOffset is passed here, so a channel sound stays the channel itself. The channel name and
 * id come only from a parent that is a WindDownChannel.
 */
private fun soundFromState(state: SoundState): PlayingSound {
    return buildSound(state.soundContent, state.volume, state.parentContent?.let { it as? SoundContent2.WindDownChannel }?.channelOf())
}

private fun buildSound(
    sound: SoundContent2,
    volume: Int,
    channel: PlayingChannel?,
    dayOffset: Int? = null,
): PlayingSound {
    val item = sound.let {
        if (it is SoundContent2.WindDownChannel) {
            // dayOffset is 1-based. With offset 1 the first wind-down is used. With offset 3 and
            // two wind-downs, or with a null or zero offset, the index is out of range and the
            // channel itself is kept.
            it.windDowns.getOrNull((dayOffset ?: 0) - 1) ?: it
        } else {
            it
        }
    }
    // Ids and the track name come from the resolved item. The image and mode come from the
    // original sound, so a resolved channel still reports WIND_DOWN and the channel's image.
    return PlayingSound(
        channelContentId = channel?.id?.resolvedHatchId(),
        trackContentId = item.contentId.resolvedHatchId(),
        trackName = item.takeIf { it !is SoundContent2.NoSound }?.title ?: "-----",
        imageUrl = sound.imageUrl,
        type = when (sound) {
            is SoundContent2.NoSound -> WindDownMode.NONE
            is SoundContent2.BasicSound -> WindDownMode.BASIC
            is SoundContent2.WindDownChannel -> WindDownMode.WIND_DOWN
            is SoundContent2.WindDown -> WindDownMode.WIND_DOWN
            is SoundContent2.PrineRex2 -> WindDownMode.WIND_DOWN
        },
        volume = volume,
        channelName = channel?.name
    )
}

/**
 * Takes the channel's title and contentId as its display name and id.
 */
fun SoundContent2.WindDownChannel.channelOf(): PlayingChannel {
    return PlayingChannel(
        name = title,
        id = contentId
    )
}
