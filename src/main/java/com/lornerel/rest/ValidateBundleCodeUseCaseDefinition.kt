/*
 * Produces a ValidateBundleCodeUseCase backed by the BundleRepository resolved from the Koin
 * scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.repository.BundleRepository
import com.lornerel.rest.domain.usecase.restore.ValidateBundleCodeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValidateBundleCodeUseCaseDefinition : (Scope, ParametersHolder) -> ValidateBundleCodeUseCase {
    /**
     * The repository is passed by name, and a missing BundleRepository definition makes this
     * lookup fail. The parameters holder is not read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ValidateBundleCodeUseCase =
        ValidateBundleCodeUseCase(
            bundleRepository = scope.get<BundleRepository>()
        )
}
