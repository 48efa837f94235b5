/*
 * Internal Koin factory that builds RestoreAlarmSetupViewModel from six dependencies resolved from
 * the scope, each by the type its constructor slot declares.
 */
package app.di2

import onboarding4.RestoreAlarmSetupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DashboardFactory : Function2<Scope, ParametersHolder, RestoreAlarmSetupViewModel> {
    /**
     * Caller parameters are unused, so if any of the six types has no definition, creation fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestoreAlarmSetupViewModel =
            RestoreAlarmSetupViewModel(scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get(),
                    scope.get())
}
