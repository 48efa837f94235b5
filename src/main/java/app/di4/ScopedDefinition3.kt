/*
 * Supplies a PickerUseCase to Koin, filling all three constructor arguments from scope lookups by
 * parameter type; parameters are ignored.
 */
package app.di4

import app.content.usecase.PickerUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition3 : Function2<Scope, ParametersHolder, PickerUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PickerUseCase =
        PickerUseCase(scope.get(), scope.get(), scope.get())
}
