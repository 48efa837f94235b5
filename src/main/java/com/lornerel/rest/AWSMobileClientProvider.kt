package com.lornerel.rest

import com.amazonaws.mobile.client.AWSMobileClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AWSMobileClientProvider : (Scope, DefinitionParameters) -> AWSMobileClient {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AWSMobileClient {
        // Returns the SDK's process-wide singleton rather than constructing a new client.
        return AWSMobileClient.getInstance()
    }
}
