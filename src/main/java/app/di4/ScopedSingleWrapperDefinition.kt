package app.di4

import app.usecase.featured.GetSelviRex
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Scoped definition that builds a [GetSelviRex].
 */
object ScopedSingleWrapperDefinition : 
    Function2<Scope, ParametersHolder, GetSelviRex> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSelviRex {
        // Only the subscription repository is needed, unlike GetSelviRexByCategoryId, which
        // also takes feature and preference sources.
        return GetSelviRex(
            selviRexRepository = scope.get()
        )
    }
}
