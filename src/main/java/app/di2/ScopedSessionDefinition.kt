/*
 * Builds DeviceInfoViewModel from the scope's NightlightDeviceManager, its only dependency.
 */
package app.di2

import com.lornerel.rest.feature.remote.adult.viewModel.DeviceInfoViewModel
import connectivity.iot.NightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScopedSessionDefinition : Function2<Scope, ParametersHolder, DeviceInfoViewModel> {
    /**
     * The star-projected cast accepts a manager with any type argument. Caller parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceInfoViewModel = DeviceInfoViewModel(
            nightlightDeviceManager = scope.get(NightlightDeviceManager::class, null, null) as NightlightDeviceManager<*>
    )
}
