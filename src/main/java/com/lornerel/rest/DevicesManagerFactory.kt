/*
 * Builds the HBDevicesManager as an RHBDevicesManager, resolving its IoT client, preferences,
 * analytics, IoT manager stack factory and backgrounding dependency from the calling scope.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.connectivity.RHBDevicesManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DevicesManagerFactory : (Scope, ParametersHolder) -> HBDevicesManager {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HBDevicesManager {
        // Each argument is resolved by its parameter type, so Koin needs a definition for every
        // one of them.
        return RHBDevicesManager(
                iotClient = scope.get(),
                prefs = scope.get(),
                analytics = scope.get(),
                iotManagerStackFactory = scope.get(),
                backgrounding = scope.get())
    }
}
