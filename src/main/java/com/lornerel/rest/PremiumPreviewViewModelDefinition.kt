/*
 * Creates a PremiumPreviewViewModel whose single dependency comes from the Koin scope, and ignores
 * any parameters the caller supplies.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.premiumPreview.viewModel.PremiumPreviewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PremiumPreviewViewModelDefinition : Definition<PremiumPreviewViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): PremiumPreviewViewModel {
        return PremiumPreviewViewModel(scope.get())
    }
}
