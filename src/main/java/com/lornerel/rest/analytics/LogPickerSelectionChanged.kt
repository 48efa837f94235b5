/*
 * Logs a 'Changed Selection On Picker Screen' event with the product id, picker type and picker
 * location stored at construction.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct

class LogPickerSelectionChanged(private val product: HBProduct, private val pickerType: RHBAnalyticsManager.PickerType, private val pickerLocation: RHBAnalyticsManager.PickerLocation) : (HBAnalyticsProvider) -> Unit {

    /**
     * The properties are read only when invoke runs, so one instance can log the same values to
     * several providers.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Changed Selection On Picker Screen", mapOf(
            "Product" to product.id, "Type" to pickerType.type, "Picker Location" to pickerLocation.location
        )
    )
}
