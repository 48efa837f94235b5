/*
 * Creates a ContentItemViewModel whose single dependency comes from the Koin scope, and ignores
 * any parameters the caller passes.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.contentLibrary.viewModel.ContentItemViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContentItemViewModelDefinition: Definition<ContentItemViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ContentItemViewModel {
        return ContentItemViewModel(scope.get())
    }
}
