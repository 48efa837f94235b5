/*
 * Returns the RHBRxAndroidBLEClient object itself rather than building a client, so each call
 * yields that same reference whatever scope is passed.
 */
package com.lornerel.rest

import com.lornerel.rest.connectivity.ble.RHBRxAndroidBLEClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BLEClientProvider : (Scope, ParametersHolder) -> RHBRxAndroidBLEClient {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RHBRxAndroidBLEClient {
        return RHBRxAndroidBLEClient
    }
}
