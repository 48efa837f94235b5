package com.lornerel.rest

import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase
import com.lornerel.rest.feature.nps.viewModel.NPSSurveyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NPSSurveyViewModelFactory : Function2<Scope, DefinitionParameters, NPSSurveyViewModel> {
    /**
     * Ignores definition parameters. Both use cases are resolved from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NPSSurveyViewModel = NPSSurveyViewModel(
        getMemberUseCase = scope.get<GetMemberUseCase>(),
        npsSurveyManagementUseCase = scope.get<NPSSurveyManagementUseCase>()
    )
}
