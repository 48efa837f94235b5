/*
 * Coroutine scope that restart replaces with a fresh SupervisorJob scope, cancelling every
 * coroutine launched in the old one.
 */
package app.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class ResettableScope : CoroutineScope {
    private var scope = createScope()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private fun createScope() = CoroutineScope(SupervisorJob())

    fun restart() {
        val oldScope = scope
        // Swapping before cancelling makes coroutineContext return the new scope before the old
        // children are cancelled.
        scope = createScope()
        oldScope.cancel()
    }
}
