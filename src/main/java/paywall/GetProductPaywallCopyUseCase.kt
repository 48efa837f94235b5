/*
 * Picks the paywall copy (a Session) to show for a product from the per-product copy map in
 * preferences, keyed by state strings. Adult products choose by whether the subscriber's first
 * package is active and whether the device requires a subscription. Other products use the
 * device's phase code and fall back to the "default" entry; second-gen kids products whose
 * subscriber has expiration dates get that default with its title taken from string resources.
 * getPaywallCopy waits for the first emitted subscriber info before reading the map.
 */
package paywall

import android.content.Context
import app.api.AppPreferences
import app.api.DeviceRepository
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.SubscriptionRepository.SubscriberInfo
import co.vallenor.rest.domain.isKidsSecondGen
import co.vallenor.rest.domain.model.LocalizedText
import co.vallenor.rest.domain.model.Session
import com.lornerel.rest.R
import kotlinx.coroutines.flow.first
import paywall2.GetSubscriberInfoWithOffering

class GetProductPaywallCopyUseCase(
    private val configRepository: AppPreferences,
    private val nightlightRepository: DeviceRepository,
    private val applicationContext: Context,
    private val getSubscriberInfoWithOffering: GetSubscriberInfoWithOffering
) {
    private fun selectPaywallCopy(
        purchaserInfo: SubscriberInfo,
        productContent: Map<String?, Session?>,
        deviceRequiresSubscription: Boolean
    ): Session? {
        // Only the first package counts; with no packages no copy is returned, even when the map
        // has a "default" entry.
        val hbPackage = purchaserInfo.packages.firstOrNull() ?: return null

        // Case order matters: an active package on a device that requires a subscription gives
        // "required_new", and inactive and not required gives "renew"; a missing key falls to
        // "default", which may itself be null.
        return when {
            hbPackage.isActive && deviceRequiresSubscription -> productContent["required_new"]
            hbPackage.isActive -> productContent["default"]
            deviceRequiresSubscription -> productContent["required_renew"]
            else -> productContent["renew"]
        } ?: productContent["default"] // fallback if no copy available
    }

    /**
     * Handles the logic for determining if a paywall should be shown or not and what information to use in the pw.
     */
    suspend fun getPaywallCopy(
        product: Product,
        macAddress: String,
        deviceRequiresSubscription: Boolean
    ): Session? {
        // Takes only the first emission, so this suspends until subscriber info arrives and
        // ignores later updates.
        val purchaserInfo =
            getSubscriberInfoWithOffering.subscriberInfoAsStream.first()

        // Without a copy map for the product no paywall copy is returned, for adult and kids
        // products alike.
        val productContent =
            configRepository.getProductStates(product) ?: return null

        if (product.customerType == CustomerType.ADULT) {
            return selectPaywallCopy(
                purchaserInfo = purchaserInfo,
                productContent = productContent,
                deviceRequiresSubscription = deviceRequiresSubscription
            )
        }

        // Read here but used only for the second-gen kids title override below.
        val hasNoExpirationDates = purchaserInfo.hasNoExpirationDates

        // Show paywall for nightlight devices based on the user's current phase, or default if none exists
        val phase = nightlightRepository.getDevicePremiumInfo(macAddress)

        // A missing phase, a null code or a code with no matching key gives null and falls through
        // to the default copy.
        val phasePaywall = phase?.phase?.code?.let { phaseCode ->
            productContent[phaseCode]
        }
        if (phasePaywall != null) return phasePaywall

        // Second-gen kids devices with expiration dates get the no-trial title
        return productContent["default"]?.let { paywall ->
            if (product.isKidsSecondGen() && !hasNoExpirationDates) {
                // Only the title changes; the other fields still come from the default copy.
                HatchPaywallReplacedTitle(
                    source = paywall,
                    replacement = applicationContext.getString(R.string.paywall_title_no_trial_riot)
                )
            } else {
                paywall
            }
        }
    }

    // Wraps another paywall copy and overrides the title
    private data class HatchPaywallReplacedTitle(
        private val source: Session,
        private val replacement: String
    ) : Session {
        override val description: String? get() = source.description
        override val type: LocalizedText? get() = source.type
        override val tags: List<String> get() = source.tags
        override val imageUrl: String? get() = source.imageUrl
        /**
         * Always returns the replacement string and never reads source.title.
         */
        override val title: String get() = replacement
    }
}
