/*
 * Wraps an analytics tracker, a ProductDataSource and a fixed Product as private constructor
 * properties of one class.
 */
package app.analytics

import app.api.ProductDataSource
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product

public class SuperContentAnalytics(
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource,
    private val product: Product,
) {

}
