/*
 * Builds a ZendeskSupportViewModel from the GetMemberUseCase resolved from the scope and ignores
 * injection parameters. It has the same dependency shape as MemberViewModelDefinition.
 */
package com.lornerel.rest

import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.feature.support.viewModel.ZendeskSupportViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ZendeskSupportViewModelDefinition : Function2<Scope, ParametersHolder, ZendeskSupportViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ZendeskSupportViewModel {
        return ZendeskSupportViewModel(
            scope.get(GetMemberUseCase::class)
        )
    }
}
