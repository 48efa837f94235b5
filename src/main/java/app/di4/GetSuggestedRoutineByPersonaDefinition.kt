/*
 * Supplies GetSuggestedRoutineByPersona, whose only dependency is the ProductDataSource resolved
 * from the scope.
 */
package app.di4

import app.api.ProductDataSource
import kotlin.jvm.internal.Lambda
import onboarding3.GetSuggestedRoutineByPersona
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSuggestedRoutineByPersonaDefinition: Lambda<GetSuggestedRoutineByPersona>(2), Function2<Scope, ParametersHolder, GetSuggestedRoutineByPersona> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): GetSuggestedRoutineByPersona {
        // No Product or device lookup happens here, so this definition does not depend on a
        // product-bound scope.
        return GetSuggestedRoutineByPersona(scope.get<ProductDataSource>())
    }
}
