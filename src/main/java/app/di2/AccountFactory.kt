/*
 * Koin factory that builds a ConnectionScopeImpl from one dependency resolved out of the calling
 * scope and returns it as a ScopeRunner.
 */
package app.di2

import app.device.connectivity2.ConnectionScopeImpl
import app.device3.ScopeRunner
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountFactory : Function2<Scope, ParametersHolder, ScopeRunner> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScopeRunner =
            ConnectionScopeImpl(scope.get())
}
