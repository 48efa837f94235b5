/*
 * Koin factory that builds RestoreV4ClockSettingsViewModel from three dependencies resolved from
 * the scope by constructor type; caller parameters are not used.
 */
package app.di2

import app.clock2.RestoreV4ClockSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReadingFactory : Function2<Scope, ParametersHolder, RestoreV4ClockSettingsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreV4ClockSettingsViewModel =
            RestoreV4ClockSettingsViewModel(scope.get(), scope.get(), scope.get())
}
