/*
 * Builds an "App Control" event whose name starts with the product id, with its first letter
 * capitalised. Its properties combine the content item's details, the action and where it came
 * from, the output mode, routine data, and an age band derived from the phase. Nullable inputs do
 * not remove keys. A null input only makes that property's value null, so each event sends the
 * same ten keys.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.analytics.AppControlSource
import com.lornerel.lib.analytics.OutputMode
import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Tier
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.LorvoTixInfo

import java.util.Locale

internal class LogAppControl(
    private val product: HBProduct,
    private val contentItem: ContentItem?,
    private val action: AppControlAction,
    private val source: AppControlSource?,
    private val outputMode: OutputMode?,
    private val routineType: ObvaLorType?,
    private val routineName: String?,
    private val phase: LorvoTixInfo.Phase
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        // Only the first character can change. For example, an id of "rest" gives "Rest App
        // Control". An id that already starts with a capital or a non-letter is kept as it is, and
        // an empty id gives " App Control".
        val eventPrefix = product.id.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString()
        }
        provider.logEvent(
            name = "$eventPrefix App Control",
            properties = mapOf(
                "Product" to product.id,
                "Content ID" to contentItem?.id,
                "Action" to action.propertyValue,
                "Previewed" to source?.propertyValue,
                "Content Type" to contentItem?.type?.amplitudeValue,
                "Premium" to contentItem?.let { it.tier == Tier.PAID },
                "Output" to outputMode?.value,
                "Routine Type" to routineType?.let { RHBAnalyticsManager.toAnalyticsValue(it) },
                "Routine Name" to routineName,
                "Age band" to RHBAnalyticsManager.toAgeBand(phase).value
            )
        )
    }
}
