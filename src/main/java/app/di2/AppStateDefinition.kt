/*
 * Builds a new DefaultCoroutineScope on Dispatchers.Default each time it is invoked, ignoring the
 * scope and parameters it receives.
 */
package app.di2

import kotlinx.coroutines.Dispatchers
import app.common.DefaultCoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AppStateDefinition : Definition<DefaultCoroutineScope> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DefaultCoroutineScope {
        return DefaultCoroutineScope(Dispatchers.Default)
    }
}
