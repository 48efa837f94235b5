/*
 * Builds a MemberViewModel whose only dependency, GetMemberUseCase, is resolved from the scope.
 * Injection parameters are ignored, so the view model takes no input from the caller.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.domain.viewModel.MemberViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MemberViewModelDefinition : Function2<Scope, ParametersHolder, MemberViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MemberViewModel {
        return MemberViewModel(
            scope.get(GetMemberUseCase::class)
        )
    }
}
