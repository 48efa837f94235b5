package com.lornerel.rest

import com.lornerel.rest.feature.premiumPreview.viewModel.PremiumPreviewViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PremiumPreviewViewModelDefinition : Definition<PremiumPreviewViewModel> {
    /**
     * Parameters are ignored. The single dependency is resolved from the scope by type.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): PremiumPreviewViewModel {
        return PremiumPreviewViewModel(scope.get())
    }
}
