package app.snackbar

import androidx.compose.animation.Crossfade
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay

/** How long a snackbar stays, as Compose material's short duration. */
private const val SNACKBAR_DURATION_MS = 4_000L

/**
 * Shows the current snackbar of [hostState], fading between snackbars, and dismisses it after a
 * short time.
 */
@Composable
fun Cloud9SnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    val current = hostState.currentSnackbarData
    LaunchedEffect(current) {
        if (current != null) {
            delay(SNACKBAR_DURATION_MS)
            hostState.dismiss(current)
        }
    }
    Crossfade(targetState = current, modifier = modifier, label = "snackbar") { item ->
        item?.let { Cloud9Snackbar(it) }
    }
}
