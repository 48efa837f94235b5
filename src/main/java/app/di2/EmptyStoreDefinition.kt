/*
 * Koin definition that returns a new ResettableScope on every call, ignoring both the scope and
 * the injection parameters.
 */
package app.di2

import app.common.ResettableScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EmptyStoreDefinition : (Scope, ParametersHolder) -> ResettableScope {
    override fun invoke(scope: Scope, params: ParametersHolder): ResettableScope {
        return ResettableScope()
    }

    companion object {
        val instance = EmptyStoreDefinition()
    }
}
