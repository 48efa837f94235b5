/*
 * Creates a WindDownBundlesRepository whose one constructor dependency the Koin scope resolves by
 * type, and does not read the passed parameters.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.WindDownBundlesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WindDownBundlesRepositoryDefinition: Definition<WindDownBundlesRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): WindDownBundlesRepository {
        return WindDownBundlesRepository(
            scope.get()
        )
    }
}
