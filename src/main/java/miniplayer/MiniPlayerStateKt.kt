/*
 * Maps a PlayingState, optional paused-sound info and output icons and text to the MiniPlayerState
 * that the mini player renders. Both public entry points funnel into resolveState and differ only
 * in which output details they pass on. resolveState picks one of four outcomes in a fixed order:
 * the hidden default, the idle prompt, the paused card or the active card. The paused and active
 * builders share the same gradient rule but differ in title layout, image dimming and power-button
 * visibility.
 */
package miniplayer

import androidx.compose.ui.graphics.Color
import app.playing.PlayingColor
import app.playing.PlayingState
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R
import sound.PausedSoundInfo

// Returned when the mini player is not allowed to show.
private val defaultState = MiniPlayerState(
    title = StringSource.literal(""),
    powerButtonVisibility = false,
    visibility = false,
    outputAccentTint = true,
    colorGradientPainter = null,
    startImage = null
)

/**
 * True only for NotPlaying with no paused info, because for NotPlaying isPaused reduces to a
 * non-null check; resolveState then shows the idle prompt.
 */
private fun PlayingState.showsPowerButton(
    pausedSoundInfo: PausedSoundInfo?
) = !isPaused(pausedSoundInfo)
        && this is PlayingState.NotPlaying

/**
 * && binds tighter than ||, so this reads as paused info with NotPlaying, or paused info with
 * Remote and a valid track.
 */
private fun PlayingState.isPaused(
    pausedSoundInfo: PausedSoundInfo?
): Boolean = pausedSoundInfo != null && this is PlayingState.NotPlaying
        || pausedSoundInfo != null && this is PlayingState.Remote
        && sound.isTrackValid

/**
 * Gives a start image only when the current track is invalid, built from the sound's imageUrl; a
 * valid track or a missing URL yields null.
 */
private fun PlayingState.createStartImage(): ImageSource2? = (if (sound.isTrackValid) {
    null
} else {
    sound
})?.imageUrl?.let { imageUrl ->
    ImageSource2.fromSource(source = imageUrl)
}

/**
 * Builds the full player state, forwarding the destination text and icon together with the control
 * icon.
 */
fun PlayingState.createMiniPlayerState(
    allowShowing: Boolean,
    pausedSoundInfo: PausedSoundInfo?,
    outputControlIcon: ImageSource2?,
    outputDestinationText: StringSource?,
    outputDestinationIcon: ImageSource2?
): MiniPlayerState =
    resolveState(
        allowShowing, pausedSoundInfo, outputControlIcon,
        outputDestinationText, outputDestinationIcon
    )

/**
 * Output-selection variant: the selection icon fills the control-icon slot and the destination
 * text and icon are always null, so when that icon is non-null the builders put title and subtitle
 * on one line.
 */
fun PlayingState.createSelectionState(
    allowShowing: Boolean,
    pausedSoundInfo: PausedSoundInfo?,
    outputSelectionIcon: ImageSource2?
): MiniPlayerState =
    resolveState(
        allowShowing, pausedSoundInfo, outputSelectionIcon,
        null, null
    )

/**
 * Branch order matters: showsPowerButton is tested first so NotPlaying without paused info reaches
 * the prompt, and anything not caught earlier, such as Remote with paused info but an invalid
 * track, falls through to createActiveState.
 */
fun PlayingState.resolveState(
    allowShowing: Boolean,
    pausedSoundInfo: PausedSoundInfo?,
    outputControlIcon: ImageSource2?,
    outputDestinationText: StringSource?,
    outputDestinationIcon: ImageSource2?
): MiniPlayerState = if (!allowShowing) {
    // Hidden, with an empty title and no power button, whatever the playing state.
    defaultState
} else if (showsPowerButton(pausedSoundInfo)) {
    // Prompt card: visible and unaccented, with the power button hidden and the control icon shown
    // as the selection icon.
    MiniPlayerState(
        title = StringSource.fromResource(R.string.select_a_sound_or_light),
        powerButtonVisibility = false,
        visibility = true,
        outputAccentTint = false,
        outputSelectionIcon = outputControlIcon
    )
} else if (isPaused(pausedSoundInfo)) {
    // The !! cannot throw here, because isPaused returns true only when paused info is non-null.
    createPausedState(
        pausedSoundInfo!!, outputControlIcon,
        outputDestinationText, outputDestinationIcon
    )
} else {
    createActiveState(
        outputControlIcon, outputDestinationIcon,
        outputDestinationText
    )
}

fun PlayingState.createPausedState(
    pausedSoundInfo: PausedSoundInfo,
    outputSelectionIcon: ImageSource2?,
    outputDestinationText: StringSource?,
    outputDestinationIcon: ImageSource2?
): MiniPlayerState {
    // NoColor content colors and content colors without imageUrl give no gradient. Custom
    // colors give a solid color image.
    val currentColor = color
    // Here the state is NotPlaying or Remote, so the power button and accent tint appear
    // only for Remote.
    return MiniPlayerState(
        title = if (outputSelectionIcon == null) {
            // Without a selection icon the subtitle goes to smallTitle on its own line instead.
            StringSource.literal(pausedSoundInfo.title)
        } else {
            // One-line title: title "Rain" with subtitle "Forest" gives "Rain • Forest"; with no
            // subtitle only the title appears and no separator is added.
            StringSource.build {
                append(pausedSoundInfo.title)
                pausedSoundInfo.subtitle?.apply {
                    append(" • ")
                    append(this)
                }
            }
        },
        smallTitle = if (outputSelectionIcon == null)
            pausedSoundInfo.subtitle?.let { smallTitleString ->
                StringSource.literal(smallTitleString)
            }
        else null,
        powerButtonVisibility = this !is PlayingState.NotPlaying,
        startImage = ImageSource2.fromSource(source = pausedSoundInfo.imageUrl),
        colorGradientPainter = when (currentColor) {
            is PlayingColor.Content -> if (currentColor.isNoColor) null else currentColor
            is PlayingColor.Custom -> currentColor
        }?.let { playingColor ->
            when (playingColor) {
                is PlayingColor.Content -> playingColor.imageUrl?.let { imageUrl ->
                    ImageSource2.fromSource(imageUrl)
                }

                is PlayingColor.Custom ->
                    ImageSource2.fromColor(playingColor.color.let { Color(it) })
            }
        },
        visibility = true,
        startImageDimmed = false,
        outputSelectionIcon = outputSelectionIcon,
        outputDestinationIcon = outputDestinationIcon,
        outputDestinationInfo = outputDestinationText,
        outputAccentTint = this !is PlayingState.NotPlaying
    )
}

/**
 * The title is chosen in this order: channel name, then the track name for an invalid track, then
 * "<title> Light" for a content color other than NoColor, then the custom light string, and
 * otherwise the track name.
 */
fun PlayingState.createActiveState(
    outputSelectionIcon: ImageSource2?,
    outputDestinationIcon: ImageSource2?,
    outputDestinationText: StringSource?
): MiniPlayerState {
    // Local values let the is-checks below smart-cast currentColor and keep the title, small title
    // and gradient working from one reading.
    val channelName = sound.channelName
    val trackName = sound.trackName
    val currentColor = color
    // Unlike the paused card, the power button and accent tint are always on here and the start
    // image stays dimmed.
    return MiniPlayerState(
        title = channelName?.let<String, StringSource> { playingSoundName ->
            if (outputSelectionIcon == null) {
                StringSource.literal(playingSoundName)
            } else {
                // Channel "Radio One" with track "News" gives "Radio One • News", and the track
                // name is then left out of smallTitle.
                StringSource.literal("$playingSoundName • $trackName")
            }
        } ?: if (!sound.isTrackValid) {
            StringSource.literal(trackName)
        } else if (!currentColor.isNoColor && currentColor is PlayingColor.Content) {
            val postfix = " Light"
            // A content color titled "Sunset" gives "Sunset Light".
            StringSource.literal("${currentColor.title}$postfix")
        } else if (!currentColor.isNoColor && currentColor is PlayingColor.Custom) {
            StringSource.fromResource(R.string.custom_light)
        } else {
            // Reached with no channel name, a valid track and a NoColor color.
            StringSource.literal(trackName)
        },
        smallTitle =
        if (channelName != null && outputSelectionIcon == null)
            StringSource.literal(trackName)
        else null,
        powerButtonVisibility = true,
        startImage = createStartImage(),
        startImageDimmed = true,
        colorGradientPainter = when (currentColor) {
            is PlayingColor.Content -> if (currentColor.isNoColor) null else currentColor
            is PlayingColor.Custom -> currentColor
        }?.let { playingColor ->
            when (playingColor) {
                is PlayingColor.Content -> playingColor.imageUrl?.let { imageUrl ->
                    ImageSource2.fromSource(imageUrl)
                }

                is PlayingColor.Custom ->
                    ImageSource2.fromColor(playingColor.color.let { Color(it) })
            }
        },
        visibility = true,
        outputSelectionIcon = outputSelectionIcon,
        outputDestinationIcon = outputDestinationIcon,
        outputDestinationInfo = outputDestinationText,
        outputAccentTint = true
    )
}
