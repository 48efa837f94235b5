/*
 * Logs a "Tap to Purchase" event carrying the product id, the package type string as given and a
 * source name read from pageViewSource.getSourceName(). The excludeFrom names are forwarded to
 * runLogByProvider unchanged.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public fun AnalyticsTracker.logTapToPurchase(
    product: Product,
    packageType: String,
    pageViewSource: ScreenSourceId,
    vararg excludeFrom: String,
) {
    runLogByProvider(*excludeFrom) {
        val eventProperties =
            mapOf(
                PRODUCT to product.id,
                PACKAGE_TYPE to packageType,
                SOURCE to pageViewSource.getSourceName(),
            )

        logEvent(TAP_TO_PURCHASE, eventProperties)
    }
}

private const val TAP_TO_PURCHASE = "Tap to Purchase"
private const val PRODUCT = "Product"
private const val PACKAGE_TYPE = "Package Type"
private const val SOURCE = "Source"
