package com.lornerel.rest

import com.lornerel.rest.analytics.RegistrationTracing
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RegistrationTracingFactory : (Scope, DefinitionParameters) -> RegistrationTracing {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegistrationTracing {
        // Its single dependency is inferred from the constructor's parameter type.
        return RegistrationTracing(scope.get())
    }
}
