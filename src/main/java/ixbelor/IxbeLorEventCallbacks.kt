package ixbelor

import app.transport.TransportEvent

/**
 * Groups all user-interaction callbacks for the expanded player screen.
 * Every callback has a no-op default so callers only need to override what they care about.
 */
data class IxbeLorEventCallbacks(
    val onBrightnessChanged: (Int) -> Unit = {},
    val onVolumeChanged: (Int) -> Unit = {},
    val onCloseClicked: () -> Unit = {},
    val onStopTimerClicked: () -> Unit = {},
    val onMenuClicked: () -> Unit = {},
    val onColorsClicked: () -> Unit = {},
    val onSoundsClicked: () -> Unit = {},
    val onTransportControlsClicked: (TransportEvent) -> Unit = {},
    val onPowerOffClicked: () -> Unit = {},
    val onSoundTooltipHidden: () -> Unit = {},
    val onChangeOutputClicked: () -> Unit = {}
)
