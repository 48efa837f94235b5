/*
 * Gives Koin a GetRestoreQuizVariant built around the ConfigRepository from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.usecase.onboarding.GetRestoreQuizVariant

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetRestoreQuizVariantDefinition : (Scope, ParametersHolder) -> GetRestoreQuizVariant {
    /**
     * A new instance is constructed on every invocation, and the parameters holder is ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetRestoreQuizVariant =
        GetRestoreQuizVariant(scope.get<ConfigRepository>())
}
