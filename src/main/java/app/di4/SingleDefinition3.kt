/*
 * Builds a ScheduleUpsellUseCase for Koin from two scope lookups, each typed by its constructor
 * parameter; parameters are ignored.
 */
package app.di4

import onboarding3.ScheduleUpsellUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleDefinition3 : Function2<Scope, ParametersHolder, ScheduleUpsellUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleUpsellUseCase =
        ScheduleUpsellUseCase(scope.get(), scope.get())
}
