package com.lornerel.rest

import com.lornerel.rest.feature.remote.restore.viewModel.EditRestoreStepViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EditRestoreStepViewModelFactory :
    (Scope, DefinitionParameters) -> EditRestoreStepViewModel {

    /**
     * The step comes only from the definition parameters, matched by type. Nothing is resolved
     * from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) =
        EditRestoreStepViewModel(
            step = parameters.get()
        )
}
