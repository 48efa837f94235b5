/*
 * Creates the HBIotClient as an RHBAWSIoTClient whose app repository, AWS client and analytics are
 * resolved from the calling scope on each call.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.rest.connectivity.iot.RHBAWSIoTClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IoTClientFactory : (Scope, ParametersHolder) -> HBIotClient {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HBIotClient {
        return RHBAWSIoTClient(
                appRepository = scope.get(),
                aws = scope.get(),
                analytics = scope.get())
    }
}
