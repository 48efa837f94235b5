package app.di2

import idling.IdleLock
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each call builds a new IdleLock with this fixed name, so sharing one instance depends on
 * how this is registered.
 */
internal object GlobalIdlingResourceDefinition : Definition<IdleLock> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IdleLock {
        return IdleLock("global-idling-resource")
    }
}
