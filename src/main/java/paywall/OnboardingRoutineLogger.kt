/*
 * Sends an "Onboarding Routine Selected" analytics event carrying the product id and the action
 * derived from the quiz's alarm choice.
 */
package paywall

import analytics.bridge.MultiProviderAnalytics
import co.vallenor.rest.domain.Product
import mapping.toAlarmType
import quiz.RestoreAlarmChoice

class OnboardingRoutineLogger(
    private val analyticsManager: MultiProviderAnalytics,
) {

    fun logRoutineSelected(
        product: Product,
        result: RestoreAlarmChoice,
    ) {
        // When the choice maps to no alarm type, "Action" is null but the event is still sent.
        val alarmType = result.toAlarmType()?.action
        analyticsManager.runLogByProvider {
            logEvent(
                name = "Onboarding Routine Selected",
                properties = mapOf(
                    "Product" to product.id,
                    "Action" to alarmType,
                )
            )
        }
    }
}
