package com.lornerel.rest

import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.rest.feature.resetPassword.viewModel.ResetPasswordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ResetPasswordViewModelFactory : Function2<Scope, DefinitionParameters, ResetPasswordViewModel> {
    /**
     * Ignores definition parameters, because the view model depends only on the member repository.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ResetPasswordViewModel = ResetPasswordViewModel(
        memberRepository = scope.get<MemberRepository>()
    )
}
