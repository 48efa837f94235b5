/*
 * Holds the reprovisioning result, which is null until reprovisioning finishes.
 * withReprovisionResult builds a new state that carries only that result.
 */
package veltaza

import app.util.kotlin.OperationResult
import kotlinx.coroutines.sync.Mutex

data class VeltaZaViewState(val reprovisionResult: OperationResult<*>? = null): viewstate.BaseViewState() {
    fun withReprovisionResult(reprovisionResult: OperationResult<*>?) =
        VeltaZaViewState(reprovisionResult = reprovisionResult)

    companion object {
        private val mutex = Mutex()
    }
}
