/*
 * Builds GetSelviRexByCategoryId from the SelviRex repository, the debug options repository and
 * the config repository, each resolved from the scope by the type of its constructor parameter.
 */
package app.di4

import app.usecase.featured.GetSelviRexByCategoryId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [GetSelviRexByCategoryId].
 */
object ScopedThreeDependencyDefinition : 
    Function2<Scope, ParametersHolder, GetSelviRexByCategoryId> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSelviRexByCategoryId {
        return GetSelviRexByCategoryId(
            selviRexRepository = scope.get(),
            debugOptionsRepository = scope.get(),
            configRepository = scope.get()
        )
    }
}
