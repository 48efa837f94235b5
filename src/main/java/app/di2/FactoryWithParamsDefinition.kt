/*
 * Assembles the paywall view model from purchase, restore, pending-event, analytics, device and
 * placement collaborators found in the Koin scope. One ScreenSourceId comes from the caller and is
 * used as the page-view source.
 */
package app.di2

import app.common.DefaultCoroutineScope
import app.analytics.LogPaywallDismissed
import app.analytics.LogPageViewed
import app.analytics.ScreenSourceId
import app.events.ClearPendingEvent
import app.paywall3.FentenoPaywallViewModel
import app.routine4.IoTDevice
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall2.RestorePurchasesUseCase
import paywall3.FentenoPlacementHolder
import paywall3.SubmitPurchase

object FactoryWithParamsDefinition : (Scope, ParametersHolder) -> FentenoPaywallViewModel {
    /**
     * The Scope argument is named scopedViewModel here, but it is simply the scope every
     * dependency except pageViewSource is read from. The parameters are consulted only for that
     * one value.
     */
    override fun invoke(scopedViewModel: Scope, params: ParametersHolder): FentenoPaywallViewModel {
        // params.get fails when no ScreenSourceId was passed.
        // scope is the app-wide DefaultCoroutineScope, resolved from this same Koin scope.
        return FentenoPaywallViewModel(
            submitPurchase = scopedViewModel.get<SubmitPurchase>(),
            restorePurchasesUseCase = scopedViewModel.get<RestorePurchasesUseCase>(),
            clearPendingEvent = scopedViewModel.get<ClearPendingEvent>(),
            logPageViewed = scopedViewModel.get<LogPageViewed>(),
            logPaywallDismissed = scopedViewModel.get<LogPaywallDismissed>(),
            ioTDevice = scopedViewModel.get<IoTDevice>(),
            fentenoPlacementHolder = scopedViewModel.get<FentenoPlacementHolder>(),
            pageViewSource = params.get<ScreenSourceId>(),
            appScope = scopedViewModel.get<DefaultCoroutineScope>(),
        )
    }
}
