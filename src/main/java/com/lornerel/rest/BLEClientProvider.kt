package com.lornerel.rest

import com.lornerel.rest.connectivity.ble.RHBRxAndroidBLEClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object BLEClientProvider : (Scope, DefinitionParameters) -> RHBRxAndroidBLEClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RHBRxAndroidBLEClient {
        // RHBRxAndroidBLEClient is an object, so every lookup gets that same instance.
        return RHBRxAndroidBLEClient
    }
}
