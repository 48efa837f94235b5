/*
 * Builds the call-to-action label for a paywall from the package's active state, the trial period
 * and whether the device requires a subscription. Configured copy overrides the string resources
 * only when a subscription is required, and the override text is read from the imageUrl of the
 * matching copy entry.
 */
package paywall

import android.app.Application
import app.api.AppPreferences
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

class PaywallCopyResolver(
    private val app: Application,
    private val configRepository: AppPreferences
) {

    fun getCtaText(
        product: Product,
        hbPackage: billing.subscription.Product,
        trialPeriod: String?,
        isSubscriptionRequired: Boolean
    ): String {
        // A missing map becomes empty, so every lookup yields null and resource strings are used.
        val productContent = configRepository.getProductStates(product) ?: mapOf()

        // Set the CTA text
        return if (hbPackage.isActive) {
            (if (isSubscriptionRequired) productContent["required_new"]?.imageUrl else null)
                ?: if (trialPeriod != null) {
                    // Reached when no "required_new" override applies and a trial period exists;
                    // the period is inserted into the resource text.
                    app.getString(R.string.activate_free_trial, trialPeriod)
                } else {
                    app.getString(R.string.subscribe_now)
                }
        } else {
            (if (isSubscriptionRequired) productContent["required_renew"]?.imageUrl else null)
                ?: app.getString(R.string.renew_your_membership)
        }
    }


}
