/*
 * Builds a WhisperConnectViewModel for Koin. It combines caller-supplied params with three values
 * from the scope: connectToHeadphones, ioTDevice and deviceStateEmitter.
 */
package app.di2

import app.peripheral.calibration.WhisperConnectViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionViewModelFactory :
    Function2<Scope, ParametersHolder, WhisperConnectViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WhisperConnectViewModel {
        return WhisperConnectViewModel(
            params = parameters.get(),
            connectToHeadphones = scope.get(),
            ioTDevice = scope.get(),
            deviceStateEmitter = scope.get()
        )
    }
}
