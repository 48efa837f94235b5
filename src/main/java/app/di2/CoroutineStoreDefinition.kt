/*
 * Creates a new ContextCoroutineScope on the Default dispatcher each time it is invoked, ignoring
 * the scope and parameters.
 */
package app.di2

import app.common.ContextCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CoroutineStoreDefinition : (Scope, ParametersHolder) -> ContextCoroutineScope {
    override fun invoke(scope: Scope, params: ParametersHolder): ContextCoroutineScope {
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings;
        // ScopeCloserDefinition cancels the whole scope.
        return ContextCoroutineScope(Dispatchers.Default + SupervisorJob())
    }

    companion object {
        val instance = CoroutineStoreDefinition()
    }
}
