package app.di4

import app.preferences.FirmwareRequirementUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition2 : Function2<Scope, ParametersHolder, FirmwareRequirementUseCase> {
    /**
     * All three arguments resolve by their declared constructor types; parameters are unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FirmwareRequirementUseCase =
        FirmwareRequirementUseCase(scope.get(), scope.get(), scope.get())
}
