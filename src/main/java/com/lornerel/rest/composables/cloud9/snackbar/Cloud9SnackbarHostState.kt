/*
 * Shows one snackbar at a time and suspends each caller until that snackbar is acted on or
 * dismissed. Both showSnackbar overloads take the mutex, place a data object that holds the
 * caller's continuation into Compose state, and wait. The data object's performAction or dismiss
 * resumes that continuation with a result. The finally block clears the state whether the call
 * ends with a result or by cancellation, and the next waiting caller then gets the lock.
 */
package com.lornerel.rest.composables.cloud9.snackbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

class Cloud9SnackbarHostState {
    /**
     * Held for as long as a snackbar is shown, so a second caller suspends in withLock until the
     * first gets its result or is cancelled.
     */
    private val mutex = Mutex()
    /**
     * Compose state, so a host that reads it through getCurrentSnackbarData recomposes when a
     * snackbar appears or is cleared; null means nothing is shown.
     */
    private val currentSnackbarData: MutableState<Cloud9SnackbarData?> =
        mutableStateOf(null)

    private fun setCurrentSnackbarData(data: Cloud9SnackbarData?) {
        currentSnackbarData.value = data
    }

    fun getCurrentSnackbarData(): Cloud9SnackbarData? = currentSnackbarData.value

    suspend fun showSnackbar(
        message: String,
        result: Cloud9SnackbarParams.FeedbackResult,
        actionLabel: String? = null,
        duration: Cloud9SnackbarDuration = Cloud9SnackbarDuration.Short,
    ): Cloud9SnackbarResult = mutex.withLock {
        try {
            // The caller stays suspended here until performAction or dismiss on the stored data
            // resumes it; that result becomes the return value.
            suspendCancellableCoroutine { continuation ->
                setCurrentSnackbarData(
                    TextSnackbarDataImpl(
                        message = message,
                        actionLabel = actionLabel,
                        duration = duration,
                        result = result,
                        continuation = continuation
                    )
                )
            }
        } finally {
            // Runs after a result and on cancellation, so data whose continuation can no longer be
            // resumed does not stay visible.
            setCurrentSnackbarData(null)
        }
    }

    /**
     * Same flow as the text overload, but the message is composable content and no action label is
     * passed, so the data keeps its default null label.
     */
    suspend fun showSnackbar(
        message: @Composable RowScope.() -> Unit,
        result: Cloud9SnackbarParams.FeedbackResult,
        duration: Cloud9SnackbarDuration = Cloud9SnackbarDuration.Short,
    ): Cloud9SnackbarResult = mutex.withLock {
        try {
            suspendCancellableCoroutine { continuation ->
                setCurrentSnackbarData(
                    ComposableSnackbarDataImpl(
                        message = message,
                        duration = duration,
                        result = result,
                        continuation = continuation
                    )
                )
            }
        } finally {
            setCurrentSnackbarData(null)
        }
    }

    private class ComposableSnackbarDataImpl(
        override val message: @Composable RowScope.() -> Unit,
        override val duration: Cloud9SnackbarDuration,
        override val result: Cloud9SnackbarParams.FeedbackResult,
        override val actionLabel: String? = null,
        private val continuation: CancellableContinuation<Cloud9SnackbarResult>
    ) : ComposableSnackbarData {
        override fun performAction() {
            // The check prevents a second resume, which would throw, when action and dismiss both
            // fire or the waiting call was already cancelled.
            if (continuation.isActive) {
                continuation.resume(Cloud9SnackbarResult.ActionPerformed)
            }
        }

        override fun dismiss() {
            if (continuation.isActive) continuation.resume(Cloud9SnackbarResult.Dismissed)
        }
    }

    private class TextSnackbarDataImpl(
        override val message: String,
        override val actionLabel: String?,
        override val duration: Cloud9SnackbarDuration,
        override val result: Cloud9SnackbarParams.FeedbackResult,
        private val continuation: CancellableContinuation<Cloud9SnackbarResult>
    ) : TextSnackbarData {

        /**
         * Works as in ComposableSnackbarDataImpl; only the message type differs.
         */
        override fun performAction() {
            if (continuation.isActive) {
                continuation.resume(Cloud9SnackbarResult.ActionPerformed)
            }
        }

        override fun dismiss() {
            if (continuation.isActive) continuation.resume(Cloud9SnackbarResult.Dismissed)
        }
    }
}
