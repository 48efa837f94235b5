/*
 * Builds an InAppPaymentsViewModel from the Application, the HBInAppPaymentsManager and the
 * purchase-restore use case, all resolved from the Koin scope.
 */
package com.lornerel.rest

import android.app.Application
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.domain.usecase.payWall.RestorePurchasesUseCase
import com.lornerel.rest.feature.payWall.viewModel.InAppPaymentsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InAppPaymentsViewModelFactory : Function2<Scope, ParametersHolder, InAppPaymentsViewModel> {
    /**
     * No call-time parameters are read, so any that are passed have no effect.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): InAppPaymentsViewModel = InAppPaymentsViewModel(
        application = scope.get<Application>(),
        inAppPaymentsManager = scope.get<HBInAppPaymentsManager>(),
        restorePurchasesUseCase = scope.get<RestorePurchasesUseCase>()
    )
}
