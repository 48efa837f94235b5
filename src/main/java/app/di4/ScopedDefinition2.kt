/*
 * Builds a ShowAppUpgradePromptForDevice for Koin. Its three constructor arguments come from
 * scope.get(), each resolved by the matching parameter type, and parameters are unused.
 */
package app.di4

import co.vallenor.rest.usecase.upgrade.ShowAppUpgradePromptForDevice
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedDefinition2 : Function2<Scope, ParametersHolder, ShowAppUpgradePromptForDevice> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShowAppUpgradePromptForDevice =
        ShowAppUpgradePromptForDevice(scope.get(), scope.get(), scope.get())
}
