/*
 * Builds a GetSubscriberUseCase around the HBInAppPaymentsManager resolved from the Koin scope.
 */
package com.lornerel.rest

import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSubscriberUseCaseDefinition : (Scope, ParametersHolder) -> GetSubscriberUseCase {
    /**
     * The payments manager is its only collaborator, and the parameters holder is left unread.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetSubscriberUseCase =
        GetSubscriberUseCase(
            inAppPaymentsManager = scope.get<HBInAppPaymentsManager>()
        )
}
