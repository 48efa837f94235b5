package app.di2

import app.peripheral.calibration.SetCalibrationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeviceSettingsFactory : Function2<Scope, ParametersHolder, SetCalibrationViewModel> {
    /**
     * Two values come from caller parameters, params and savedStateHandle, so both must be passed
     * when requesting this view model; the other six come from the scope.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): SetCalibrationViewModel {
        return SetCalibrationViewModel(
            params = p2.get(),
            updateHeadphonesCalibration = p1.get(),
            deviceStateEmitter = p1.get(),
            previewStateSupport = p1.get(),
            fetchSuperContent = p1.get(),
            savedStateHandle = p2.get(),
            clearPendingEvent = p1.get(),
            getAllRoutines = p1.get()
        )
    }
}
