/*
 * Exposes the Product of the scope's IoTDevice as a Koin dependency of its own.
 */
package app.di2

import app.routine4.IoTDevice
import co.vallenor.rest.domain.Product
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DeviceProviderDefinition : (Scope, ParametersHolder) -> Product {
    override fun invoke(scope: Scope, params: ParametersHolder): Product {
        // The !! operator throws NullPointerException if the device's product is null, so resolve
        // this only where one is set.
        return scope.get<IoTDevice>().product!!
    }

    companion object {
        val instance = DeviceProviderDefinition()
    }
}
