/*
 * Builds a SetCalibrationViewModel for Koin: two constructor values come from the caller's
 * parameters and the other six from the scope.
 */
package app.di2

import app.peripheral.calibration.SetCalibrationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceSettingsFactory : Function2<Scope, ParametersHolder, SetCalibrationViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SetCalibrationViewModel {
        // Both params and savedStateHandle come from parameters.get() with no index, so each is
        // looked up by its declared type and the caller must supply a value of each type.
        return SetCalibrationViewModel(
            params = parameters.get(),
            updateHeadphonesCalibration = scope.get(),
            deviceStateEmitter = scope.get(),
            previewStateSupport = scope.get(),
            fetchSuperContent = scope.get(),
            savedStateHandle = parameters.get(),
            clearPendingEvent = scope.get(),
            getAllRoutines = scope.get()
        )
    }
}
