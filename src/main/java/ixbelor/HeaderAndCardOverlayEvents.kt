/*
 * Bundles the player header and card callbacks (volume, brightness, sounds, colors, timer, menu,
 * close, transport and output change) into one value; @Stable tells Compose it may skip
 * recomposition when an equal instance is passed again.
 */
package ixbelor

import androidx.compose.runtime.Stable
import app.transport.TransportEvent

@Stable
private data class HeaderAndCardOverlayEvents(
    val onVolumeChanged: (Int) -> Unit,
    val onSoundsClicked: () -> Unit,
    val onStopTimerClicked: () -> Unit,
    val onBrightnessChanged: (Int) -> Unit,
    val onColorsClicked: () -> Unit,
    val onCloseClicked: () -> Unit,
    val onMenuClicked: () -> Unit,
    val onTransportControlsClicked: (TransportEvent) -> Unit,
    val onChangeOutputClicked: () -> Unit,
)
