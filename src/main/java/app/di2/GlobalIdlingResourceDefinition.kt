package app.di2

import app.testing.IdlingResource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each call builds a new IdlingResource with this fixed name, so sharing one instance depends on
 * how this is registered.
 */
internal object GlobalIdlingResourceDefinition : Definition<IdlingResource> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IdlingResource {
        return IdlingResource("global-idling-resource")
    }
}
