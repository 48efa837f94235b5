/*
 * Turns a PlayingState and the caller's UI flags into the IxbeLorState the player screen draws
 * from, with private helpers building the sound card and color card. The two public builders fill
 * the same fields the same way. They differ only in the overflow menu, which one fixes to GONE and
 * the other derives from the kind of state, and in whether an output indicator icon is passed
 * through. Each call builds a new immutable state.
 */
package ixbelor

import androidx.compose.runtime.Stable
import app.display.rgbToComposeColor
import app.mapper.adjustForWhiteShort
import app.mapper.fromArgb
import app.playing.PlayingColor
import app.playing.PlayingState
import sound.PausedSoundInfo
import app.transport.TransportControlOptions
import app.ui5.ImageSource2
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import prompt.Alert
import tooltip2.InlineNotificationState

@Stable
private fun PlayingState.toSoundState(
    pausedSoundInfo: PausedSoundInfo?,
    outputControlIndicatorIcon: ImageSource2?,
): ExtendedPlayerSoundState {

    // Paused sound info is kept only while playing or while the track is valid; otherwise it is
    // dropped and the card falls back to the raw sound.
    val showPausedState = isPlaying || this.sound.isTrackValid

    val maybePausedSoundInfo = if (showPausedState) pausedSoundInfo else null
    // With a valid track the raw sound is dropped, so the card has no sound id or overlay, and if
    // pausedSoundInfo is also null the title becomes the dashes placeholder.
    val maybeSound = if (this.sound.isTrackValid) null else this.sound

    // The overlay shows only when not playing and the raw sound is kept, e.g. paused with
    // isTrackValid false.
    return ExtendedPlayerSoundState(
        soundId = maybeSound?.trackContentId,
        soundImageUrl = maybePausedSoundInfo?.imageUrl ?: maybeSound?.imageUrl,
        volume = this.sound.volume,
        soundCardTitle = maybePausedSoundInfo?.title
            ?: maybeSound?.channelName ?: maybeSound?.trackName ?: "-----",
        soundCardSubtitle = if (maybePausedSoundInfo != null) maybePausedSoundInfo.subtitle
        else maybeSound?.takeIf {
            // A track name becomes the subtitle only when a channel name took the title, so it is
            // never shown twice: channel "Rain" with track "Storm" gives title Rain and subtitle
            // Storm, while a null channel gives title Storm and no subtitle.
            it.channelName != null
        }?.trackName,
        showOverlay = this.isPlaying.not() && maybeSound != null,
        outputControlIndicatorIcon = outputControlIndicatorIcon,
        outputControlIndicatorText = null,
        outputControlIndicatorAsActive = isPlaying,
    )

}


/**
 * Builds the state with the overflow menu always GONE and the caller's output indicator icon on
 * the sound card; the sound tooltip always starts hidden.
 */
fun PlayingState.toIxbeLorState(
    timerText: String?,
    product: Product,
    showColorPicker: Boolean,
    showSoundPicker: Boolean,
    pausedSoundInfo: PausedSoundInfo?,
    colorCardTooltip: InlineNotificationState?,
    transportControlOptions: TransportControlOptions,
    currentPrompt: Alert?,
    outputControlIndicatorIcon: ImageSource2?,
): IxbeLorState {
    return IxbeLorState(
        brightness = this.color.brightness,
        volume = this.sound.volume,
        timerText = timerText,
        product = product,
        showColorPicker = showColorPicker,
        showSoundPicker = showSoundPicker,
        showSoundTooltip = false,
        transportControlOptions = transportControlOptions,
        pausedSoundInfo = if (pausedSoundInfo == null) null else pausedSoundInfo,
        colorCardTooltip = colorCardTooltip,
        overflowMenuState = PlayerVisibility.GONE,
        currentPrompt = currentPrompt,
        extendedPlayerSoundState = toSoundState(
            pausedSoundInfo,
            outputControlIndicatorIcon
        ),
        playingRoutine = this is PlayingState.Routine,
        playing = this.isPlaying,
        colorState = this.color.toColorState(),
        topTitle = (this as? PlayingState.Routine)?.let {
            // topTitle is set only for routines, taking zalteLioName for ADULT customers and
            // routineName for KID customers; other states get null.
            when (product.customerType) {
                CustomerType.ADULT -> it.zalteLioName
                CustomerType.KID -> it.routineName
            }
        },
    )
}

/**
 * Maps the playing color to the color card state; both branches keep the color's brightness
 * unchanged.
 */
private fun PlayingColor.toColorState(): ColorState = when (this) {
    is PlayingColor.Content -> {
        // NoColor gives a null color id and no image, but brightness is kept.
        val noColor = content is ColorItem.NoColor
        ColorState(
            if (noColor) null else colorId,
            this.brightness,
            if (noColor.not()) ImageSource2.fromSource(imageUrl) else null
        )
    }

    is PlayingColor.Custom -> {
        // Custom colors always get the fixed color id 9999. The white level adjusts the color
        // before it becomes a Compose color.
        ColorState(
            9999,
            this.brightness,
            ImageSource2.fromColor(rgbToComposeColor(fromArgb(this.color).adjustForWhiteShort(this.white.toShort())))
        )
    }
}


fun PlayingState.toIxbeLorStateWithVisibility(
    timerText: String?,
    product: Product,
    showColorPicker: Boolean,
    showSoundPicker: Boolean,
    pausedSoundInfo: PausedSoundInfo?,
    colorCardTooltip: InlineNotificationState?,
    transportControlOptions: TransportControlOptions,
    currentPrompt: Alert?,
): IxbeLorState {
    // The overflow menu is DISABLED when nothing is playing and VISIBLE for remote and routine
    // states; the sound card gets no output indicator icon here.
    return IxbeLorState(
        brightness = this.color.brightness,
        volume = this.sound.volume,
        timerText = timerText,
        product = product,
        showColorPicker = showColorPicker,
        showSoundPicker = showSoundPicker,
        showSoundTooltip = false,
        transportControlOptions = transportControlOptions,
        pausedSoundInfo = pausedSoundInfo,
        colorCardTooltip = colorCardTooltip,
        overflowMenuState = when (this) {
            is PlayingState.NotPlaying -> PlayerVisibility.DISABLED
            is PlayingState.Remote,
            is PlayingState.Routine,
            -> PlayerVisibility.VISIBLE
        },
        currentPrompt = currentPrompt,
        extendedPlayerSoundState = toSoundState(
            pausedSoundInfo,
            null
        ),
        playingRoutine = this is PlayingState.Routine,
        playing = this.isPlaying,
        colorState = this.color.toColorState(),
        topTitle = (this as? PlayingState.Routine)?.let {
            when (product.customerType) {
                CustomerType.ADULT -> it.zalteLioName
                CustomerType.KID -> it.routineName
            }
        },
    )
}
