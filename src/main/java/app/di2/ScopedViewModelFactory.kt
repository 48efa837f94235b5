/*
 * Builds ProductPayWallViewModel for Koin from five scope bindings, each resolved by explicit
 * class, and ignores the parameters.
 */
package app.di2

import app.api.AppPreferences
import app.events.ClearPendingEvent
import app.paywall3.ProductPayWallViewModel
import app.routine4.IoTDevice
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import paywall.GetProductPaywallCopyUseCase
import paywall.PaywallCopyResolver

internal object ScopedViewModelFactory :
    (Scope, ParametersHolder) -> ProductPayWallViewModel {
    /**
     * The PaywallCopyResolver binding fills getPaywallButtonText and the AppPreferences binding
     * fills configRepository, so replacing either binding changes what that argument receives.
     */
    override operator fun invoke(scope: Scope, params: ParametersHolder): ProductPayWallViewModel =
        ProductPayWallViewModel(
            getProductPaywallCopyUseCase = scope.get(GetProductPaywallCopyUseCase::class),
            getPaywallButtonText = scope.get(PaywallCopyResolver::class),
            clearPendingEvent = scope.get(ClearPendingEvent::class),
            configRepository = scope.get(AppPreferences::class),
            ioTDevice = scope.get(IoTDevice::class)
        )
}
