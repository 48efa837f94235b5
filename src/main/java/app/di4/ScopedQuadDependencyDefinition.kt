package app.di4

import app.usecase.featured.GetTargetedLibrarySelviRex
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [GetTargetedLibrarySelviRex].
 */
object ScopedQuadDependencyDefinition : 
    Function2<Scope, ParametersHolder, GetTargetedLibrarySelviRex> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetTargetedLibrarySelviRex {
        // All four arguments, including getSelviRex and product, are resolved by type from
        // the scope; none come from the parameters holder.
        return GetTargetedLibrarySelviRex(
            getSelviRex = scope.get(),
            debugOptionsRepository = scope.get(),
            dynamicConfigAccessor = scope.get(),
            product = scope.get()
        )
    }
}
