/*
 * Captures page-view details at construction and, when invoked with a provider, logs them as one
 * 'Page Viewed' event. Because the class is a function value, a caller can build it ahead of time
 * and apply it to any provider. Nullable inputs stay in the map as keys with null values. The age
 * band comes from the phase through RHBAnalyticsManager.toAgeBand.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.domain.model.iot.LorvoTixInfo
import com.lornerel.rest.domain.usecase.PageViewSource

/**
 * The 'Page Viewed' event is sent when a page is viewed. The 'Source' property is only added when a page view source
 * is known.
 */
class LogPageViewed(private val product: HBProduct, private val type: RHBAnalyticsManager.PageType, private val contentItemId: Long?, private val contentTypes: List<Type>?, private val contentType: Type?, private val routineName: String?, private val extent: String?, private val phase: LorvoTixInfo.Phase, private val pageViewSource: PageViewSource?) : (HBAnalyticsProvider) -> Unit {

    /**
     * The map is mutable so that apply can add 'Source' afterwards. When pageViewSource is null,
     * no 'Source' key exists at all, unlike the other nullable fields, which stay as null-valued
     * keys. Null contentTypes gives null, and an empty list gives an empty list.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Page Viewed", mutableMapOf(
            "Product" to product.id,
            "Page Type" to type.value,
            "Content ID" to contentItemId,
            "Content Types" to contentTypes?.map { it.amplitudeValue },
            "Content Type" to contentType?.amplitudeValue,
            "Routine Name" to routineName,
            "Extent" to extent,
            "Age band" to RHBAnalyticsManager.toAgeBand(phase).value
        ).apply { pageViewSource?.let { put("Source", it.toAnalytics()) } }
    )
}
