/*
 * Builds DebugSettingsViewModel from AppPreferences (passed as configRepository), the
 * DebugOptionsDataStore and the ProgressiveOnboardingUseCase, all resolved from the Koin scope. No
 * caller parameters are read, and any missing binding throws at creation.
 */
package app.di2

import app.api.AppPreferences
import app.di.DebugOptionsDataStore
import debugsettings.DebugSettingsViewModel
import onboarding3.ProgressiveOnboardingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ThreeDependencyViewModelDefinition :
    Definition<DebugSettingsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DebugSettingsViewModel {
        return DebugSettingsViewModel(
            configRepository = scope.get<AppPreferences>(),
            debugOptionsDataStore = scope.get<DebugOptionsDataStore>(),
            progressiveOnboardingUseCase = scope.get<ProgressiveOnboardingUseCase>(),
        )
    }
}
