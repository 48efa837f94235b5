/*
 * Builds an InAppPaymentsViewModel with five collaborators resolved from the Koin scope by
 * parameter type. The parameters argument is taken from the ParametersHolder the caller supplies.
 */
package app.di2

import app.paywall3.InAppPaymentsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApplicationViewModelFactory :
    Function2<Scope, ParametersHolder, InAppPaymentsViewModel> by (
        { scope, params ->
            InAppPaymentsViewModel(
                application = scope.get(),
                getOffering = scope.get(),
                analyticsManager = scope.get(),
                submitPurchase = scope.get(),
                restorePurchasesUseCase = scope.get(),
                parameters = params.get()
            )
    })
