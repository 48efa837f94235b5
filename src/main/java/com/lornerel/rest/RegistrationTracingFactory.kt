/*
 * Constructs a RegistrationTracing from its single dependency, resolved by type from the calling
 * Koin scope on each call.
 */
package com.lornerel.rest

import com.lornerel.rest.analytics.RegistrationTracing
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RegistrationTracingFactory : (Scope, ParametersHolder) -> RegistrationTracing {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RegistrationTracing {
        return RegistrationTracing(scope.get())
    }
}
