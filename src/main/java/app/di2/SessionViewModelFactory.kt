package app.di2

import app.peripheral.calibration.WhisperConnectViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionViewModelFactory :
    Function2<Scope, ParametersHolder, WhisperConnectViewModel> {
    /**
     * params is the only value taken from caller parameters; the other three must be declared in
     * the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): WhisperConnectViewModel {
        return WhisperConnectViewModel(
            params = p2.get(),
            connectToHeadphones = p1.get(),
            ioTDevice = p1.get(),
            deviceStateEmitter = p1.get()
        )
    }
}
