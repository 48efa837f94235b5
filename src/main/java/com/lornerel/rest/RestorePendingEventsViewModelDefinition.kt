/*
 * Builds a RestorePendingEventsViewModel from three arguments: one caller-passed value, the
 * RHBPreferences, and one more dependency from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.restore.viewModel.RestorePendingEventsViewModel
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RestorePendingEventsViewModelDefinition :
    Function2<Scope, ParametersHolder, RestorePendingEventsViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): RestorePendingEventsViewModel {
        // The first and third argument types are inferred from the constructor. Changing those
        // parameter types therefore changes what is looked up.
        return RestorePendingEventsViewModel(
            parameters.get(), scope.get<RHBPreferences>(), scope.get()
        )
    }
}
