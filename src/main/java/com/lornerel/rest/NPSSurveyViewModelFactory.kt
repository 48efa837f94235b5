/*
 * Creates the NPSSurveyViewModel by pulling its member lookup and survey management use cases from
 * the Koin scope. No caller parameters are needed.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.feature.nps.usecase.NPSSurveyManagementUseCase
import com.lornerel.rest.feature.nps.viewModel.NPSSurveyViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NPSSurveyViewModelFactory : Function2<Scope, ParametersHolder, NPSSurveyViewModel> {
    /**
     * Both arguments are named, so their order here does not have to follow the constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NPSSurveyViewModel = NPSSurveyViewModel(
        getMemberUseCase = scope.get<GetMemberUseCase>(),
        npsSurveyManagementUseCase = scope.get<NPSSurveyManagementUseCase>()
    )
}
