/*
 * Supplies a DeviceManagerProvider to Koin by wrapping the deviceManager from the scope in a
 * DeviceManagerHolder, so callers see the provider type rather than the holder.
 */
package app.di2

import app.device.connectivity2.DeviceManagerHolder
import app.device3.DeviceManagerProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RiotClientFactory : Function2<Scope, ParametersHolder, DeviceManagerProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DeviceManagerProvider {
        return DeviceManagerHolder(
            deviceManager = scope.get()
        )
    }
}
