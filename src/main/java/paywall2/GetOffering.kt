/*
 * Picks the in-app purchase packages to offer for the device's product. invoke reads the product
 * and loads all offerings, then findOffering resolves an offering id from a remote config key,
 * falling back to the current offering when that id is null or empty. A missing offering or
 * package list is logged remotely and returned as an empty list.
 */
package paywall2

import app.api.AppPreferences
import app.logging.LoggerHolder
import app.routine4.IoTDevice
import billing.subscription.Product as SubscriptionPackage
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.SubscriptionRepository.Offering
import co.vallenor.rest.domain.SubscriptionRepository.Offerings
import co.vallenor.rest.domain.model.requiresSubscription
import java.util.Locale

class GetOffering(
    private val ioTDevice: IoTDevice,
    private val configRepository: AppPreferences,
    private val inAppPaymentsManager: SubscriptionRepository,
) {

    suspend operator fun invoke(): List<SubscriptionPackage> {
        // Throws IllegalArgumentException when the device has no product, before any offerings are
        // fetched.
        val product = requireNotNull(ioTDevice.product)
        val offerings = inAppPaymentsManager.getOfferings()
        val offering = findOffering(product, offerings, ioTDevice.requiresSubscription())
        val availablePackages = offering?.availablePackages
        if (availablePackages != null) {
            return availablePackages
        } else {
            LoggerHolder.logDebug(
                remoteLog = true,
                properties = mapOf("product" to product.id),
                message = OfferingNotFoundMessage,
            )
            return emptyList()
        }
    }

    private fun findOffering(
        product: Product,
        offerings: Offerings,
        isPurchaseRequired: Boolean,
    ): Offering? {
        // Only RESTORE_IOT with a required purchase uses the fixed key; any other case builds a
        // lowercased key, e.g. id Lamp7 gives an_lamp7_offering_id.
        val offeringId = when {
            isPurchaseRequired && product == Product.RESTORE_IOT -> configRepository.getStringValue(
                "an_restoreiot_required_offering_id",
            )
            else -> configRepository.getStringValue("an_${product.id}_offering_id".lowercase(Locale.ENGLISH))
        }
        return if (offeringId.isNullOrEmpty()) {
            LoggerHolder.logError(
                message = ConfigFallbackMessage,
            )
            offerings.current
        } else {
            // An id absent from the map yields null, which invoke logs and turns into an empty
            // list.
            offerings.offerings[offeringId]
        }
    }
}

private object ConfigFallbackMessage : () -> String {
    override fun invoke(): String = "Remote Config for OfferingId missing, fallback to current"
}

private object OfferingNotFoundMessage : () -> String {
    override fun invoke(): String = "Offering for product not found"
}
