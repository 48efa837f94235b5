/*
 * Builds a ResetPasswordViewModel whose only dependency is the MemberRepository from the Koin
 * scope.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.rest.feature.resetPassword.viewModel.ResetPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResetPasswordViewModelFactory : Function2<Scope, ParametersHolder, ResetPasswordViewModel> {
    /**
     * No call parameters are read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ResetPasswordViewModel = ResetPasswordViewModel(
        memberRepository = scope.get<MemberRepository>()
    )
}
