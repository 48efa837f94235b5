/*
 * Logs a content-preview analytics event for one content item, tagged with the device phase found
 * by MAC address, after the repository lookup completes.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository

class LogPreviewContent(
    private val lorvoTixRepository: LorvoTixRepository,
    private val analyticsManager: RHBAnalyticsManager
) {
    suspend operator fun invoke(
        product: HBProduct,
        contentItem: ContentItem,
        pageType: RHBAnalyticsManager.PageType,
        macAddress: String,
        excludeFrom: Array<String>
    ) {
        // Every argument is required; only phase can reach the manager as null, when this lookup
        // returns nothing.
        val lorvoTixInfo = lorvoTixRepository.getPhase(macAddress)
        analyticsManager.logPreviewContent(
            product = product,
            contentItem = contentItem,
            pageType = pageType,
            phase = lorvoTixInfo?.phase,
            excludeFrom = excludeFrom
        )
    }
}
