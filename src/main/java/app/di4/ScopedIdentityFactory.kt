/*
 * Koin definition that builds a CreateDefaultKidRoutine from the scope's device MAC and a
 * GetDefaultKidZalteLio.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.obvalor.GetDefaultKidZalteLio
import app.obvalor.CreateDefaultKidRoutine

internal object ScopedIdentityFactory : (Scope, ParametersHolder) -> CreateDefaultKidRoutine {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateDefaultKidRoutine {
        // The MAC comes from the getDeviceMac scope extension and is passed first, ahead of the
        // resolved dependency.
        return CreateDefaultKidRoutine(
            scope.getDeviceMac(), scope.get<GetDefaultKidZalteLio>()
        )
    }
}
