/*
 * Supplies paywall text for a single IoT device. copyFlow wraps the copy use case call in a Flow,
 * buildPaywallButtonText delegates to the copy resolver, and getRequiredCopy reads stored product
 * states; each passes whether the device requires a subscription. copyFlow and
 * buildPaywallButtonText throw IllegalArgumentException when the device has no product.
 */
package app.paywall3

import androidx.lifecycle.ViewModel
import app.api.AppPreferences
import app.events.ClearPendingEvent
import co.vallenor.util.extensions.flowFromBlock
import app.routine4.IoTDevice
import co.vallenor.rest.domain.model.ScreenFlag
import co.vallenor.rest.domain.model.Session
import co.vallenor.rest.domain.model.requiresSubscription
import billing.subscription.Product
import kotlinx.coroutines.flow.Flow
import paywall.GetProductPaywallCopyUseCase
import paywall.PaywallCopyResolver

class ProductPayWallViewModel(
    private val ioTDevice: IoTDevice,
    private val configRepository: AppPreferences,
    private val clearPendingEvent: ClearPendingEvent,
    private val getPaywallButtonText: PaywallCopyResolver,
    private val getProductPaywallCopyUseCase: GetProductPaywallCopyUseCase
): ViewModel() {

    val copyFlow: Flow<Session?> = flowFromBlock {
        getProductPaywallCopyUseCase.getPaywallCopy(
            requireNotNull(ioTDevice.product),
            ioTDevice.macAddress,
            ioTDevice.requiresSubscription()
        )
    }
 
    fun buildPaywallButtonText(hbPackage: Product, trialPeriod: String?): String {
        return getPaywallButtonText.getCtaText(
            product = requireNotNull(ioTDevice.product),
            hbPackage = hbPackage,
            trialPeriod = trialPeriod,
            isSubscriptionRequired = ioTDevice.requiresSubscription()
        )
    }
    /**
     * Returns null when the device needs no subscription or when the chosen key is absent; a
     * missing stored map becomes an empty map, so lookups then also yield null.
     */
    fun getRequiredCopy(hbPackage: Product): String? {
        val screenCopy: Map<String?, Session?>? =
            if (ioTDevice.requiresSubscription())
                configRepository.getProductStates(ioTDevice.product) ?: mapOf()
            else null

        // An active package reads the required_new entry, an inactive one reads required_renew.
        val message: String? =
            if (hbPackage.isActive) screenCopy?.get("required_new")?.description
            else screenCopy?.get("required_renew")?.description

        return message
    }

    fun clearPendingPaywallEvent() {
        clearPendingEvent(ScreenFlag.PAYWALL)
    }
}
