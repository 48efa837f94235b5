/*
 * Builds a ManageHeadphonesViewModel for Koin from three dependencies resolved from the scope. The
 * parameters holder is never read, so headphonesMac must already be bound in the scope.
 */
package app.di2

import app.peripheral.calibration.ManageHeadphonesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CredentialsFactory : Function2<Scope, ParametersHolder, ManageHeadphonesViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ManageHeadphonesViewModel {
        return ManageHeadphonesViewModel(
            headphonesMac = scope.get(),
            deviceStateEmitter = scope.get(),
            forgetHeadphones = scope.get(),
        )
    }
}
