/*
 * Chooses which DeviceStateEmitter the scope provides, based on a flag on the scope's Product.
 */
package app.di2

import app.device.restore.RestoreClassicDeviceStateEmitter
import app.device.state.SuperIotDeviceStateEmitter
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SuperIotStateDefinition : (Scope, ParametersHolder) -> DeviceStateEmitter {
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceStateEmitter {
        val product: Product = scope.get<Product>()
        // With product.superIot true the scope's SuperIotDeviceStateEmitter is returned, and with
        // false the RestoreClassicDeviceStateEmitter. Only the chosen branch is resolved, so the
        // other type need not be bound.
        return if (product.superIot)
            scope.get<SuperIotDeviceStateEmitter>()
        else scope.get<RestoreClassicDeviceStateEmitter>()
    }
}
