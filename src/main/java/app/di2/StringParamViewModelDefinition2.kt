/*
 * Builds BleUnpluggedErrorViewModel for the MAC address read from position zero of the parameters,
 * with the scope's DeviceRepository passed as nightlightRepository. An empty parameter list makes
 * that read throw.
 */
package app.di2

import app.api.DeviceRepository
import app.widget.BleUnpluggedErrorViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StringParamViewModelDefinition2 : Definition<BleUnpluggedErrorViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BleUnpluggedErrorViewModel {
        return BleUnpluggedErrorViewModel(
            macAddress = parameters.elementAt(0, String::class),
            nightlightRepository = scope.get<DeviceRepository>(),
        )
    }
}
