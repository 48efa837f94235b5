/*
 * Builds a RedeemBundleViewModel with its single dependency, the bundle-code validation use case,
 * resolved from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.ValidateBundleCodeUseCase
import com.lornerel.rest.feature.payWall.viewModel.RedeemBundleViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RedeemBundleViewModelFactory : Function2<Scope, ParametersHolder, RedeemBundleViewModel> {
    /**
     * The parameters holder is not consulted.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RedeemBundleViewModel = RedeemBundleViewModel(
        validateBundleCodeUseCase = scope.get<ValidateBundleCodeUseCase>()
    )
}
