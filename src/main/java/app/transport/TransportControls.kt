/*
 * Draws a full-width row of three evenly spaced icon buttons: back, a configurable main action and
 * next. Each button passes its own TransportEvent to the single onEvent callback when clicked.
 * Back and next share one enabled flag, while the main action has its own.
 */
package app.transport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.Colors

@Composable
fun TransportControls(
    transportControlOptions: TransportControlOptions,
    onEvent: (event: TransportEvent) -> Unit = {},
) =
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(top = 32.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back and next both read backNextEnabled, so they cannot be enabled separately.
        TransportButton.BACK.drawTransportIcon(
            transportControlOptions.backNextEnabled,
            onEvent
        )
        // The middle slot shows whichever button mainAction names, such as PLAY or STOP, so one
        // row serves both playing and stopped states.
        transportControlOptions.mainAction.drawTransportIcon(
            transportControlOptions.mainActionEnabled,
            onEvent
        )
        TransportButton.NEXT.drawTransportIcon(
            transportControlOptions.backNextEnabled,
            onEvent
        )
    }

@Composable
private fun TransportButton.drawTransportIcon(
    enabled: Boolean,
    onEvent: (event: TransportEvent) -> Unit
) {
    // Keep the latest callback and event so the click lambda always uses current values
    val onClick = rememberUpdatedState(onEvent)
    val eventState = rememberUpdatedState(event)
    IconButton(onClick = { onClick.value(eventState.value) }, enabled = enabled) {
        // Enabled icons are white, and disabled ones take the theme's success colour instead.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            tint = if (enabled) Color.White else Colors.colorSuccess
        )
    }
}
