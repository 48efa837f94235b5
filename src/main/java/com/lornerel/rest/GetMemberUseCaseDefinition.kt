/*
 * Supplies Koin with a GetMemberUseCase built from RHBPreferences and MemberRepository, both
 * resolved from the scope at call time.
 */
package com.lornerel.rest

import com.lornerel.lib.domain.repository.MemberRepository
import com.lornerel.rest.domain.usecase.GetMemberUseCase
import com.lornerel.rest.storage.RHBPreferences

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetMemberUseCaseDefinition : (Scope, ParametersHolder) -> GetMemberUseCase {
    /**
     * Named arguments tie each dependency to its parameter, and the parameters holder goes unused.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetMemberUseCase =
        GetMemberUseCase(
            rhbPreferences = scope.get<RHBPreferences>(),
            memberRepository = scope.get<MemberRepository>()
        )
}
