/*
 * Holds the whole player screen state: brightness, volume, timer text, product, picker and tooltip
 * flags, transport options, prompt, the sound card and color card states, and the routine title.
 */
package ixbelor

import androidx.compose.runtime.Stable
import sound.PausedSoundInfo
import app.transport.TransportControlOptions
import co.vallenor.rest.domain.Product
import prompt.Alert
import tooltip2.InlineNotificationState

/**
 * Only product, transportControlOptions, colorCardTooltip, overflowMenuState and
 * extendedPlayerSoundState lack defaults, so every builder must supply them; colorState defaults
 * to no color id, zero brightness and no image.
 */
@Stable
data class IxbeLorState(
    val brightness: Int = 0,
    val volume: Int = 0,
    val timerText: String? = null,
    val product: Product,
    val showColorPicker: Boolean = false,
    val showSoundPicker: Boolean = false,
    val showSoundTooltip: Boolean = false,
    val transportControlOptions: TransportControlOptions,
    val pausedSoundInfo: PausedSoundInfo? = null,
    val colorCardTooltip: InlineNotificationState?,
    val overflowMenuState: PlayerVisibility,
    val currentPrompt: Alert? = null,
    val extendedPlayerSoundState: ExtendedPlayerSoundState,
    val playingRoutine: Boolean = false,
    val playing: Boolean = false,
    val colorState: ColorState = ColorState(null, 0, null),
    val topTitle: String? = null,
)
