/*
 * Exposes the scope's IoTDeviceManager as a PlayableDeviceManager, failing instead of returning
 * null when the manager in scope does not implement that type.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.device.PlayableDeviceManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PlayableDeviceManagerFactory :
    (Scope, ParametersHolder) -> PlayableDeviceManager {

    override fun invoke(scope: Scope, parameters: ParametersHolder): PlayableDeviceManager {
        // The safe cast yields null for other manager types; building the error message then
        // resolves the scope's IoTDevice too, so that lookup must also succeed.
        return scope.get<IoTDeviceManager<*, *>>() as? PlayableDeviceManager
            ?: throw IllegalArgumentException("Cannot inject PlayableDeviceManager from scope for \"${scope.get<IoTDevice>()}\"")
    }
}
