/*
 * Logs a 'Preview Content' event with the product id, optional content id, page type and an age
 * band derived from the phase.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.iot.LorvoTixInfo

class LogPreviewContent(private val product: HBProduct, private val contentItem: ContentItem?, private val pageType: RHBAnalyticsManager.PageType, private val phase: LorvoTixInfo.Phase) : (HBAnalyticsProvider) -> Unit {

    /**
     * A null contentItem still produces a 'Content ID' key with a null value. toAgeBand(phase) is
     * computed on each invoke, not at construction.
     */
    override fun invoke(provider: HBAnalyticsProvider) = provider.logEvent(
        "Preview Content", mapOf(
            "Product" to product.id,
            "Content ID" to contentItem?.id,
            "Page Type" to pageType.value,
            "Age band" to RHBAnalyticsManager.toAgeBand(phase).value
        )
    )
}
