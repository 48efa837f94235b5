/*
 * Queues snackbars so that only one is shown at a time. Each public call builds a SnackbarItem,
 * waits for the mutex, publishes the item in Compose state and suspends until the item's action or
 * dismiss resumes its continuation. Cancelling the waiting call also ends it. Every path out of
 * show clears the state, which lets the host hide the snackbar and lets the next caller go ahead.
 */
package app.snackbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

/**
 * Holds the snackbar [Cloud9SnackbarHost] shows. Like Compose material's SnackbarHostState, one
 * snackbar is shown at a time: later callers wait their turn, and each call returns once its
 * snackbar's action is performed or it is dismissed.
 */
class SnackbarHostState {
    /**
     * Held for the whole time a snackbar is shown, so a second show call suspends in withLock
     * until the first one returns.
     */
    private val mutex = Mutex()
    /**
     * The waiting show call's continuation, or null when nothing is shown. It is set and cleared
     * only while the mutex is held.
     */
    private var continuation: CancellableContinuation<SnackbarResult>? = null

    /**
     * Compose state, so the host recomposes whenever a snackbar is published or cleared. Only show
     * changes it.
     */
    var currentSnackbarData: SnackbarItem? by mutableStateOf(null)
        private set

    suspend fun showSnackbar(
        message: String,
        style: SnackbarStyle,
        actionLabel: String? = null,
    ): SnackbarResult = show { onAction -> TextSnackbar(message, actionLabel, style, onAction) }

    suspend fun show(message: String, style: SnackbarStyle, label: String?): SnackbarResult =
        showSnackbar(message, style, label)

    suspend fun showComposable(
        message: @Composable RowScope.() -> Unit,
        style: SnackbarStyle,
    ): SnackbarResult = show { onAction -> ComposableSnackbar(message, null, style, onAction) }

    /** Dismisses [item] if it is still the one shown. */
    internal fun dismiss(item: SnackbarItem) {
        // The identity check stops a stale item from ending the next one. For example, if A's
        // dismiss runs after B is already shown, B is left alone.
        if (item === currentSnackbarData) continuation?.resumeOnce(SnackbarResult.Dismissed)
    }

    /**
     * The builder gets an onAction callback, so the item itself can end the call with
     * ActionPerformed.
     */
    private suspend fun show(item: (onAction: () -> Unit) -> SnackbarItem): SnackbarResult =
        mutex.withLock {
            try {
                suspendCancellableCoroutine { cont ->
                    continuation = cont
                    currentSnackbarData = item { cont.resumeOnce(SnackbarResult.ActionPerformed) }
                }
            } finally {
                // This runs on a resume and on a cancellation alike, so the host never keeps
                // showing a finished snackbar.
                currentSnackbarData = null
                continuation = null
            }
        }

    private fun CancellableContinuation<SnackbarResult>.resumeOnce(result: SnackbarResult) {
        // A continuation throws if it is resumed twice. The isActive check turns a second resume
        // (say, an action followed by a dismiss) into a no-op.
        if (isActive) resume(result)
    }
}

/**
 * remember keeps the same state across recompositions.
 */
@Composable
fun rememberSnackbarHostState(): SnackbarHostState = remember { SnackbarHostState() }
