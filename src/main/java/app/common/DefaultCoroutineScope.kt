/*
 * Coroutine scope on Dispatchers.Default unless another context is passed; its SupervisorJob keeps
 * one failing child from cancelling its siblings or the scope.
 */
package app.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class DefaultCoroutineScope(context: CoroutineContext = Dispatchers.Default) : CoroutineScope {
    private val scope = CoroutineScope(SupervisorJob() + context)
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
