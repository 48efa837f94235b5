/*
 * Logs a 'Routine Package Selected' event with the product id and the chosen routine package
 * type's value.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct

class LogRoutinePackageSelected(private val product: HBProduct, private val routinePackageType: RHBAnalyticsManager.RoutinePackageType) : (HBAnalyticsProvider) -> Unit {

    /**
     * The map key is 'Package type', not 'Type' as in the picker event.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Routine Package Selected", mapOf(
            "Product" to product.id, "Package type" to routinePackageType.value
        )
    )
}
