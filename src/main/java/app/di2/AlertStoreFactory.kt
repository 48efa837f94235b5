/*
 * Builds a ClockSettingsViewModel for Koin, resolving its one clearPendingEvent dependency from
 * the scope and leaving the caller's parameters unread.
 */
package app.di2

import app.onboarding4.ClockSettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertStoreFactory : Function2<Scope, ParametersHolder, ClockSettingsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClockSettingsViewModel {
        return ClockSettingsViewModel(
            clearPendingEvent = scope.get()
        )
    }
}
