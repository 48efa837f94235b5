/*
 * Narrows the scope's general IoTDeviceManager to the nightlight manager type, so it can be
 * injected wherever IoTNightlightDeviceManager is requested.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NightlightDeviceManagerFactory : Function2<Scope, ParametersHolder, IoTNightlightDeviceManager<*>> {

    // The scoped device manager can only be injected here when it is a nightlight manager
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Scope, params: ParametersHolder): IoTNightlightDeviceManager<*> =
        scope.get<IoTDeviceManager<*>>() as? IoTNightlightDeviceManager<*>
            ?: throw IllegalArgumentException("Cannot inject IoTNIghtlightDeviceManager from scope for " +
                    "\"${scope.get<IoTDevice>()}\"")
}
