/*
 * Builds BLEGenericErrorViewModel for the MAC address given as the first injected parameter, with
 * the scope's DeviceRepository passed as nightlightRepository. If no parameter is passed, the
 * lookup throws.
 */
package app.di2

import app.api.DeviceRepository
import app.remote.BLEGenericErrorViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StringParamViewModelDefinition : Definition<BLEGenericErrorViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BLEGenericErrorViewModel {
        return BLEGenericErrorViewModel(
            macAddress = parameters.elementAt(0, String::class),
            nightlightRepository = scope.get<DeviceRepository>(),
        )
    }
}
