/*
 * Sends an "Onboarding Step Viewed" analytics event with the product id and the step's tip-type
 * value, reached through three entry points that all end in logStepViewed.
 */
package paywall

import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import mapping.toTipType

class OnboardingStepViewLogger(
    private val analyticsManager: MultiProviderAnalytics
) {
    /** The same event, in the call forms the screens use. */
    fun log(product: Product, step: OnboardingStep) = logStepViewed(product, step)

    /**
     * Allows calling an instance as logger(product, step), with the same effect as log.
     */
    operator fun invoke(product: Product, step: OnboardingStep) = logStepViewed(product, step)

    fun logStepViewed(product: Product, step: OnboardingStep) {
        analyticsManager.runLogByProvider {
            val tipType = step.toTipType()?.value
            // Steps with no tip-type value produce no event, so those steps never show up as
            // viewed.
            if (tipType != null) {
                logEvent(
                    name = "Onboarding Step Viewed",
                    properties = mapOf(
                        "Product" to product.id,
                        "Step" to tipType,
                    )
                )
            }
        }
    }
}
