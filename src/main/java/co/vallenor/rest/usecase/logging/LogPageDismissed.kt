/*
 * Logs a "Page Dismissed" event with the page type, the product id and age details read from
 * NightlightRepository for the given MAC address. invoke forwards the caller's excludeFrom array
 * to runLogByProvider, and the age lookup runs once before that call rather than inside the block.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.repository.NightlightRepository
import analytics.AnalyticsManager
import app.analytics.ageBand

class LogPageDismissed(
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager
) {
    suspend operator fun invoke(
        product: HBProduct,
        macAddress: String,
        pageType: PageType,
        excludeFrom: Array<String>
    ) {
        val ageInformation = nightlightRepository.getLorvoTix(macAddress)
        analyticsManager.runLogByProvider(excludeFrom) {
            sendDismissedLog(
                pageType = pageType,
                product = product,
                ageInformation = ageInformation,
                provider = this
            )
        }
    }

    private fun sendDismissedLog(
        pageType: PageType,
        product: HBProduct,
        ageInformation: LorvoTixInfo?,
        provider: HBAnalyticsProvider
    ) {
        // When ageInformation is null, ageBand() is still called on a null phase, which compiles
        // only because it accepts a nullable receiver; ageBand?.value then treats the band as
        // possibly null.
        val ageBand = ageInformation?.phase.ageBand()

        // Age band and Current Age may be null when no age data exists. Page Type holds the
        // PageType value itself, not a string.
        provider.logEvent(
            name = "Page Dismissed",
            properties = mapOf(
                "Page Type" to pageType,
                "Product" to product.id,
                "Age band" to ageBand?.value,
                "Current Age" to ageInformation?.years
            )
        )
    }
}
