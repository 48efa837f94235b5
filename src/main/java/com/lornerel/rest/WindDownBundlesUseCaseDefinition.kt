/*
 * Koin definition that builds WindDownBundlesUeCase from three dependencies resolved from the
 * scope and a mapper that wraps values in ContentItemImpl.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.content.ContentItemImpl
import com.lornerel.rest.domain.usecase.content.WindDownBundlesUeCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WindDownBundlesUseCaseDefinition: Function2<Scope, ParametersHolder, WindDownBundlesUeCase> {
    /**
     * mapper is not looked up in the scope. It is a lambda that passes its single argument
     * straight to the ContentItemImpl constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): WindDownBundlesUeCase =
        WindDownBundlesUeCase(
            contentRepository = scope.get(),
            windDownBundlesRepository = scope.get(),
            remoteConfig = scope.get(),
            mapper = { ContentItemImpl(it) }
        )
}
