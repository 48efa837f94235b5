/*
 * Turns a pending hide request into a visible state: requestHide sets a StateFlow, and a collector
 * launched in init keeps showing true until allowShowFlow emits false. hide and cancelHide clear
 * the request, which cancels that wait.
 */
package com.lornerel.rest.feature.belrivel.expanded

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class IxbeLorControllerImpl(
    private val allowShowFlow: Flow<Boolean>,
    private val scope: CoroutineScope,
) : IxbeLorController {
    var expanded by mutableStateOf(false)
    private var showing by mutableStateOf(false)

    /**
     * Recomputes only when showing or expanded change, so expanded alone never makes the item
     * visible.
     */
    override val visible: State<Boolean> = derivedStateOf { showing && expanded }
    private val hideRequest = MutableStateFlow(false)

    init {
        // While a request is pending, stay showing until allowShowFlow emits false.
        scope.launch {
            hideRequest
                .mapLatest {
                    if (it) {
                        allowShowFlow
                    } else {
                        null
                    }
                }
                .collectLatest { flow ->
                    if (flow == null) {
                        return@collectLatest
                    }

                    try {
                        showing = true
                        flow.first { !it }
                        // Clearing the request here once allowShowFlow reports false lets a
                        // pending hide call resume.
                        hideRequest.value = false
                    } finally {
                        showing = false
                    }
                }
        }
    }

    private fun clearHideRequest() {
        hideRequest.value = false
    }

    override fun requestHide() {
        hideRequest.value = true
    }

    override fun hide(onHide: () -> Unit) {
        // onHide runs once hideRequest reads false, whether it was cleared below or by the
        // collector.
        scope.launch {
            hideRequest
                .first { !it }
                .let {
                    onHide()
                }
        }

        clearHideRequest()
    }

    fun cancelHide() {
        clearHideRequest()
    }
}
