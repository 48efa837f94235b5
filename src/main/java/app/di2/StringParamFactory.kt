package app.di2

import app.peripheral.calibration.WhisperOnboardingPromptViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StringParamFactory :
    Function2<Scope, ParametersHolder, WhisperOnboardingPromptViewModel> {
    /**
     * Only macAddress comes from caller parameters, so the caller must pass a value of the type it
     * expects.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): WhisperOnboardingPromptViewModel {
        return WhisperOnboardingPromptViewModel(
            whisperMac = p2.get(),
            deviceStateEmitter = p1.get(),
            getPendingOneTimeEvents = p1.get()
        )
    }
}
