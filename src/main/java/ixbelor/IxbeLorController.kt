/*
 * Provides a remembered controller whose isExpanded is true only while a show request is being
 * served and the latest collected allow value is true. The composable collects the allow flow into
 * state and copies it into expanded on each recomposition. Separately, the controller's coroutine
 * turns show() into a wait on the flow that ends the request once the flow emits false. hide() and
 * disposal clear the request, and disposal also cancels the coroutine.
 */
package ixbelor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import app.flow.timeout.infiniteFlowOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

/**
 * Remembers and initializes an [IxbeLorCallbacks], based on the passed [allowShowFlow].
 * When [allowShowFlow] is not provided or is null, showing is always allowed.
 */
@Composable
fun rememberIxbeLorController(
    allowShowFlow: Flow<Boolean>? = null,
): IxbeLorCallbacks {
    // Before the flow's first value arrives, expanded stays false, so the first composition never
    // reports expanded.
    val initialValue = false
    val allowShowState = (allowShowFlow ?: flowOf(true))
        .collectAsState(initialValue)

    val scope = rememberCoroutineScope()
    // Keyed on the flow instance, so a new flow builds a new controller and coroutine, and the
    // effect below dismisses the old one.
    val controller = remember(allowShowFlow) {
        IxbeLorControllerImpl(
            allowShowFlow ?: infiniteFlowOf(true),
            scope
        )
    }

    controller.expanded = allowShowState.value

    DisposableEffect(allowShowFlow) {
        onDispose {
            controller.dismiss()
        }
    }

    return controller
}

private class IxbeLorControllerImpl(
    private val allowShowFlow: Flow<Boolean>,
    scope: CoroutineScope,
) : IxbeLorCallbacks {

    var expanded by mutableStateOf(false)
    private var collecting by mutableStateOf(false)

    /**
     * Readers recompose only when the combined value changes, not on every change of either input.
     */
    private val shouldShow = derivedStateOf {
        collecting && expanded
    }

    private val showRequested = MutableStateFlow(false)

    private var job: Job? = null

    init {
        job = scope.launch {
            showRequested
                .mapLatest { requested ->
                    if (requested) allowShowFlow else null
                }
                .collectLatest {
                    // Serve the request until showing is no longer allowed.
                    if (it != null) {
                        try {
                            collecting = true

                            // Suspends until the flow emits false; if it never does, the request
                            // stays active until hide(), dismiss() or cancellation.
                            it.first { shouldShowNow ->
                                !shouldShowNow
                            }

                            // Ends the request, so a later true needs a new show() to show
                            // again.
                            showRequested.value = false
                        } finally {
                            // Also runs when collectLatest cancels this block after the request
                            // turns false, so isExpanded drops at once.
                            collecting = false
                        }
                    }
                }
        }
    }

    private fun resetShowRequested() {
        showRequested.value = false
    }

    /**
     * A second show() during an active request does nothing, because MutableStateFlow ignores an
     * equal value.
     */
    override fun show() {
        showRequested.value = true
    }

    override fun hide() {
        resetShowRequested()
    }

    override val isExpanded: State<Boolean>
        get() = shouldShow

    fun dismiss() {
        resetShowRequested()
        // After this, show() only sets the value and nothing collects it, so isExpanded stays
        // false.
        job?.cancel()
    }
}
