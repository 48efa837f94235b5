/*
 * Koin definition that builds CreateDefaultKidRoutineAddedStep from GetDefaultKidZalteLio and
 * ProductDataSource resolved in the scope.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.ProductDataSource
import app.obvalor.GetDefaultKidZalteLio
import app.obvalor.CreateDefaultKidRoutineAddedStep

internal object ScopedPortFactory : (Scope, ParametersHolder) -> CreateDefaultKidRoutineAddedStep {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CreateDefaultKidRoutineAddedStep {
        // Both dependencies are passed positionally, and Koin's get throws if either lacks a
        // definition.
        return CreateDefaultKidRoutineAddedStep(
            scope.get<GetDefaultKidZalteLio>(), scope.get<ProductDataSource>()
        )
    }
}
