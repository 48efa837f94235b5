/*
 * Creates an OnboardingRepository around one dependency that the Koin scope resolves by the
 * constructor's parameter type, and leaves call parameters unused.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.OnboardingRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingRepositoryDefinition: Definition<OnboardingRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): OnboardingRepository {
        return OnboardingRepository(
            scope.get()
        )
    }
}
