/*
 * Chooses paywall copy for a product from config, keyed by the device's current phase code, with a
 * "default" entry as fallback. Returns null when the product has no copy map or neither key
 * matches.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.domain.model.subscription.HatchPaywallCopy
import com.lornerel.rest.R
import com.lornerel.rest.domain.repository.ApplicationRepository
import com.lornerel.rest.domain.repository.ConfigRepository
import com.lornerel.rest.domain.repository.NightlightRepository

class GetProductPaywallCopyUseCase(
    private val configRepository: ConfigRepository,
    private val nightlightRepository: NightlightRepository,
    private val applicationRepository: ApplicationRepository,
) {
    suspend fun getPaywallCopyByPhase(product: HBProduct, macAddress: String, isTrialEligible: Boolean): HatchPaywallCopy? {
        val paywallCopy = configRepository.getPaywallCopy(product) ?: return null

        val currentPhase = nightlightRepository.getLorvoTix(macAddress)
        // Copy found for the phase is returned unchanged; the title swap below applies only to the
        // "default" fallback.
        return currentPhase?.phase?.code?.let { paywallCopy[it] } ?: paywallCopy["default"]?.let { missingCopy ->
            // Riot users who can't start a trial get a title without the trial offer
            if (product.isRiot && !isTrialEligible) {
                // The positional copy() sets the first property from the string resource, and
                // every other field keeps the default copy's value.
                missingCopy.copy(
                    applicationRepository.applicationContext
                        .getString(R.string.paywall_title_no_trial_riot)
                )
            } else { missingCopy }
        }
    }
}
