/*
 * Builds a WhisperOnboardingPromptViewModel for Koin. whisperMac is the only value taken from the
 * caller's parameters; deviceStateEmitter and getPendingOneTimeEvents come from the scope.
 */
package app.di2

import app.peripheral.calibration.WhisperOnboardingPromptViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StringParamFactory :
    Function2<Scope, ParametersHolder, WhisperOnboardingPromptViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WhisperOnboardingPromptViewModel {
        // whisperMac is resolved by its type from the parameters, so requesting this view model
        // without passing it cannot succeed.
        return WhisperOnboardingPromptViewModel(
            whisperMac = parameters.get(),
            deviceStateEmitter = scope.get(),
            getPendingOneTimeEvents = scope.get()
        )
    }
}
