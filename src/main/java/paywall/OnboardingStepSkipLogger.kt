/*
 * Sends an "Onboarding Step Skipped" analytics event with the product id and the step's tip-type
 * value.
 */
package paywall

import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import mapping.toTipType

class OnboardingStepSkipLogger(
    private val analyticsManager: MultiProviderAnalytics,
) {
    fun logStepSkipped(product: Product, step: OnboardingStep) {
        analyticsManager.runLogByProvider {
            val tipType = step.toTipType()?.value
            // Steps with no tip-type value send nothing, unlike the routine logger, which sends a
            // null property.
            if (tipType != null) {
                logEvent(
                    name = "Onboarding Step Skipped",
                    properties = mapOf(
                        "Product" to product.id,
                        "Step" to tipType,
                    )
                )
            }
        }
    }
}
