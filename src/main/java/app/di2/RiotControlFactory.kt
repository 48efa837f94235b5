/*
 * Builds a ScanHeadphonesViewModel for Koin, taking scanForHeadphones, connectToHeadphones and
 * deviceStateEmitter from the scope. Nothing is read from the parameters holder.
 */
package app.di2

import app.peripheral.calibration.ScanHeadphonesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RiotControlFactory : Function2<Scope, ParametersHolder, ScanHeadphonesViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScanHeadphonesViewModel {
        return ScanHeadphonesViewModel(
            scanForHeadphones = scope.get(),
            connectToHeadphones = scope.get(),
            deviceStateEmitter = scope.get()
        )
    }
}
