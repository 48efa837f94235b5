/*
 * Logs a "Cue Onboarding" event recording whether the user dismissed or saved, along with the
 * injected product id. log runs sendEventLog inside runLogByProvider with an empty array, and the
 * outputName extension turns the enum into the string sent under "Output".
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import analytics.AnalyticsManager

class LogValriMexEvent(
    private val analyticsManager: AnalyticsManager,
    private val product: HBProduct
) {

    enum class ValriMexEventType {
        Dismissed,
        Saved
    }

    fun log(onboardingEventType: ValriMexEventType) {
        analyticsManager.runLogByProvider(emptyArray()) {
            // this@LogValriMexEvent is needed because inside the lambda this is the provider.
            sendEventLog(this@LogValriMexEvent, onboardingEventType, this)
        }
    }

    private fun sendEventLog(
        useCase: LogValriMexEvent,
        outputType: ValriMexEventType,
        provider: HBAnalyticsProvider,
    ) {
        val properties = buildMap<String, Any> {
            put("Product", useCase.product.id)
            put("Output", outputType.outputName)
        }

        provider.logEvent(
            name = "Cue Onboarding",
            properties = properties
        )
    }

    /**
     * The exhaustive when fixes each logged string independently of the constant names, for
     * example Saved is sent as "Saved". A new constant needs a branch here before the code
     * compiles.
     */
    private val ValriMexEventType.outputName: String
        get() {
            return when (this) {
                ValriMexEventType.Dismissed -> "Dismissed"
                ValriMexEventType.Saved -> "Saved"
            }
        }
}
