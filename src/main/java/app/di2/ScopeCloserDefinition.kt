/*
 * Callback that cancels a ContextCoroutineScope, such as one from CoroutineStoreDefinition, and
 * does nothing when given null.
 */
package app.di2

import app.common.ContextCoroutineScope
import kotlinx.coroutines.cancel

internal class ScopeCloserDefinition : (ContextCoroutineScope?) -> Unit {
    override fun invoke(scope: ContextCoroutineScope?) {
        cancelScope(scope)
    }

    companion object {
        val instance = ScopeCloserDefinition()
    }

    private fun cancelScope(scope: ContextCoroutineScope?) {
        scope?.cancel()
    }
}
