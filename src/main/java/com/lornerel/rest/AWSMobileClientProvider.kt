/*
 * Supplies the AWSMobileClient singleton from getInstance as a Koin definition, ignoring both the
 * scope and the parameters.
 */
package com.lornerel.rest

import com.amazonaws.mobile.client.AWSMobileClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AWSMobileClientProvider : (Scope, ParametersHolder) -> AWSMobileClient {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AWSMobileClient {
        return AWSMobileClient.getInstance()
    }
}
