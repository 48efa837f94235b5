/*
 * Sends "Onboarding Step Viewed" events with the product id and a step value from three kinds of
 * step input. Each input type has its own rule for when an event is skipped. logStepViewed calls
 * runLogByProvider first and drops the event inside it when toTipType or its value is null.
 * logMappedStepViewed maps first and calls runLogByProvider only for steps that have a RiotStep.
 */
package analytics.bridge

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.OnboardingStep
import mapping.toTipType
import onboarding.OnboardingStep as RiotStep
import app.onboarding.riot.VeltaZaStep
import app.tracking.AnalyticsTracker

fun AnalyticsTracker.logStepViewed(product: Product, step: OnboardingStep, vararg excludeFrom: String) = runLogByProvider(*excludeFrom) {
    // A null result or null value sends nothing, yet runLogByProvider has already been entered.
    val tipType = step.toTipType()
    tipType?.value?.let {
        logEvent(
            name = "Onboarding Step Viewed",
            properties = mapOf(
                "Product" to product.id,
                "Step" to it
            )
        )
    }
}

fun AnalyticsTracker.logRiotStepViewed(product: Product, step: RiotStep, vararg excludeFrom: String) = runLogByProvider(*excludeFrom) {
    logEvent(
        name = "Onboarding Step Viewed",
        properties = mapOf(
            "Product" to product.id,
            "Step" to step.value
        )
    )
}

/**
 * Mapping happens before runLogByProvider, so an unmapped step never reaches it.
 */
fun AnalyticsTracker.logMappedStepViewed(product: Product, step: VeltaZaStep, vararg excludeFrom: String) {
    step.toRiotStep()?.let { riotStep ->
        runLogByProvider(*excludeFrom) {
            logEvent(
                name = "Onboarding Step Viewed",
                properties = mapOf(
                    "Product" to product.id,
                    "Step" to riotStep.value
                )
            )
        }
    }
}

/**
 * With no else branch, a new VeltaZaStep value won't compile until it is mapped here.
 */
private fun VeltaZaStep.toRiotStep(): RiotStep? =
    when (this) {
        VeltaZaStep.PlayFavorite -> RiotStep.RIOT_TAP_THE_TOUCH_RING
        VeltaZaStep.NextFavorite -> RiotStep.RIOT_KEEP_TAPPING
        VeltaZaStep.Nightlight -> RiotStep.RIOT_TURN_ON_NIGHTLIGHT
        VeltaZaStep.TurnOff -> RiotStep.RIOT_PRESS_AND_HOLD_TOUCH_RING
        // The final step has no RiotStep equivalent, so viewing it logs no event.
        VeltaZaStep.Complete -> null
    }
