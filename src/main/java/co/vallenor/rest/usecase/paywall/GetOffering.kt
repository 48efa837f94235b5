package co.vallenor.rest.usecase.paywall

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.InAppPaymentsManager.Offering2
import co.vallenor.rest.domain.InAppPaymentsManager.Offerings2
import co.vallenor.rest.domain.model.IoTDeviceSubscriptionPolicy
import com.lornerel.lib.domain.model.iot.IoTDevice
import logging.AppLogger
import n5.OfferingPackage

/**
 * Picks the offering for the device's product and returns its packages.
 *
 * Falls back to the current offering when the lookup by id fails.
 */
class GetOffering(
    private val ioTDevice: IoTDevice,
    private val inAppPaymentsManager: InAppPaymentsManager,
) {
    private fun findOffering(product: HBProduct, offerings: Offerings2, purchaseRequired: Boolean): Offering2? {
        // Only a purchase-required RESTORE_IOT gets the fixed id. Otherwise the id embeds the
        // product id, with RIOT_PLUS mapped to RIOT's, e.g. RIOT_PLUS -> "co.vallenor.<RIOT
        // id>.offeringE".
        val offeringId = if (purchaseRequired && product == HBProduct.RESTORE_IOT) {
            "co.vallenor.restoreIoT.offeringReqMonthlyF"
        } else { "co.vallenor.${(if (product == HBProduct.RIOT_PLUS) null else product.id) ?: HBProduct.RIOT.id}.offeringE" }
        // An id with no matching offering is reported, then the current offering is used, which
        // may itself be null.
        if (offeringId.isEmpty() || offerings.byId()[offeringId] == null) {
            AppLogger.error(remoteLog = true, properties = mapOf("offeringId" to offeringId)) { "OfferingId missing, fallback to current" }
            return offerings.current()
        }
        return offerings.byId()[offeringId]
    }

    suspend fun getPackages(): List<OfferingPackage> {
        val product = ioTDevice.hbProduct
        val offerings: Offerings2 = inAppPaymentsManager.getOfferings()
        val offering: Offering2? = findOffering(product, offerings, IoTDeviceSubscriptionPolicy.isPurchaseRequired(ioTDevice))
        // A null offering or null packages both end in a reported warning and an empty list, never
        // null.
        val packages = offering?.packages()
        if (packages != null) {
            return packages
        } else {
            AppLogger.warning(remoteLog = true, properties = mapOf("product" to ioTDevice.hbProduct.id)) { "Offering for product not found" }
            return emptyList()
        }
    }
}
