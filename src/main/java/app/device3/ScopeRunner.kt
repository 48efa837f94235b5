package app.device3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

/**
 * Runs suspendable work in a coroutine scope.
 */
interface ScopeRunner {

    /**
     * Run the provided [block] in a coroutine scope and return its [Deferred] result.
     */
    suspend fun <R> runInScope(block: suspend CoroutineScope.() -> R): Deferred<R>
}
