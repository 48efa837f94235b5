/*
 * Koin factory that builds RestoreV4ClockSettingsUseCase from a single dependency resolved from
 * the scope; any parameters the caller passes are ignored.
 */
package app.di2

import app.clock2.RestoreV4ClockSettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CounterFactory : Function2<Scope, ParametersHolder, RestoreV4ClockSettingsUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreV4ClockSettingsUseCase =
            RestoreV4ClockSettingsUseCase(scope.get())
}
