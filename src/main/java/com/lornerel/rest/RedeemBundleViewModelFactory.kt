package com.lornerel.rest

import com.lornerel.rest.domain.usecase.restore.ValidateBundleCodeUseCase
import com.lornerel.rest.feature.payWall.viewModel.RedeemBundleViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RedeemBundleViewModelFactory : Function2<Scope, DefinitionParameters, RedeemBundleViewModel> {
    /**
     * Ignores definition parameters, because the only dependency is the bundle-code validation use
     * case.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RedeemBundleViewModel = RedeemBundleViewModel(
        validateBundleCodeUseCase = scope.get<ValidateBundleCodeUseCase>()
    )
}
