/*
 * Builds a RestorePurchasesUseCase around the HBInAppPaymentsManager resolved from the Koin scope.
 */
package com.lornerel.rest

import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.domain.usecase.payWall.RestorePurchasesUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RestorePurchasesUseCaseDefinition : (Scope, ParametersHolder) -> RestorePurchasesUseCase {
    /**
     * The payments manager is passed by name as the only argument, and the parameters holder is
     * ignored.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RestorePurchasesUseCase =
        RestorePurchasesUseCase(
            inAppPaymentsManager = scope.get<HBInAppPaymentsManager>()
        )
}
