/*
 * Koin definition that builds an EditRestoreStepViewModel from a step the caller passes as a
 * parameter, and resolves nothing from the scope.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.restore.viewModel.EditRestoreStepViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EditRestoreStepViewModelFactory :
    (Scope, ParametersHolder) -> EditRestoreStepViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        EditRestoreStepViewModel(
            step = parameters.get()
        )
}
