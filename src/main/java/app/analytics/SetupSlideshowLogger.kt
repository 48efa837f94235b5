/*
 * Logs one event per setup slideshow page, with the product id, the caller's page type and an age
 * band taken from a phase that may be null.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

class SetupSlideshowLogger(private val analyticsManager: AnalyticsTracker) {
    fun logSetupSlideshow(product: Product, phase: AgePhase?, pageType: String) {
        analyticsManager.runLogByProvider {
            // ageBand() is called on the nullable phase without ?., so it is an extension on
            // AgePhase? and handles null itself.
            logEvent(
                "Setup Slideshow",
                mapOf(
                    "Product" to product.id,
                    "Device Phase" to phase.ageBand().value,
                    "Page Type" to pageType
                )
            )
        }
    }
}
