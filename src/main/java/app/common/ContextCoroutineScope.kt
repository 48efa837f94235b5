/*
 * Coroutine scope over the given context; the CoroutineScope factory adds a Job when the context
 * has none.
 */
package app.common

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

class ContextCoroutineScope(context: CoroutineContext) : CoroutineScope {
    private val scope = CoroutineScope(context)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
