/*
 * Turns operation results into snackbar payloads and shows them through a remembered snackbar
 * host. toSnackbarData maps the result status to a snackbar style. It builds either a plain text
 * message or a composable battery message, depending on the result type, and passes the result's
 * clear as the dismissal callback. rememberSnackbarHostStateFromMetadata shows each new payload
 * and calls its callback when the snackbar ends or the payload is replaced.
 */
package app.moments.ui

import app.theme.paragraph
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.composables2.BatteryIndicator
import app.snackbar.SnackbarHostState
import app.snackbar.SnackbarResult
import app.snackbar.SnackbarStyle
import app.snackbar.rememberSnackbarHostState
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.ui5.MessageItem
import app.ui5.MessageItem2
import app.ui5.OperationResult
import app.ui5.StringSource
import app.ui5.buildString

@Composable
private fun BatterySnackbarMessage(message: MessageItem, scope: RowScope) {
    // A weight with fill false lets the column shrink to its content without growing past the
    // row's remaining space.
    Column(
        modifier = with(scope) { Modifier.weight(1f, false) }.wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message.message.buildString(),
            color = Cloud9Theme.colors.text,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = Cloud9Theme.typography.paragraph
        )
        // The battery row appears only when a level is present.
        message.batteryLevel?.let {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                BatteryIndicator(it)
                Text(
                    text = StringSource.fromBatteryLevel(it, true).buildString(),
                    style = Cloud9Theme.typography.paragraphSmall
                )
            }
        }
    }
}

@Composable
fun rememberSnackbarHostStateFromMetadata(metadata: SnackbarData?): SnackbarHostState {
    val hostState = rememberSnackbarHostState()
    // The effect is keyed on the payload, so an equal payload does not relaunch it, while a
    // different one cancels the running show and starts another.
    LaunchedEffect(metadata) {
        if (metadata == null) return@LaunchedEffect
        val result = when (metadata) {
            is SnackbarMessage -> hostState.show(metadata.message, metadata.type, null)
            is InlineNotification2 -> hostState.showComposable(metadata.message, metadata.type)
        }
        // For any other result, the callback runs only from the dispose effect below.
        if (result == SnackbarResult.Dismissed || result == SnackbarResult.ActionPerformed) {
            metadata.onDismissed()
        }
    }
    // Runs the old payload's callback when the key changes or the host leaves composition, so one
    // payload's onDismissed can run both here and above.
    DisposableEffect(metadata) { onDispose { metadata?.onDismissed?.invoke() } }
    return hostState
}

@Composable
fun OperationResult.toSnackbarData(): SnackbarData {
    val type = when (this.status) {
        OperationResult.Status.Success -> SnackbarStyle.Success
        OperationResult.Status.Error -> SnackbarStyle.Error
        OperationResult.Status.None -> SnackbarStyle.None
    }
    // remember(this) reuses one clear reference per result across recompositions, which keeps the
    // payload stable as an effect key.
    return when (this) {
        is MessageItem2 -> SnackbarMessage(this.message.buildString(), type, remember(this) { this::clear })
        is MessageItem -> InlineNotification2(
            { BatterySnackbarMessage(this@toSnackbarData, this) },
            type,
            remember(this) { this::clear }
        )
    }
}
