/*
 * Logs a page-view analytics event tagged with the device's current phase. The suspend invoke
 * first awaits the repository lookup keyed by macAddress, then forwards each caller argument as
 * given, plus the looked-up phase, to the analytics manager. The lookup therefore always finishes
 * before the event is sent.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository

class LogPageViewed(
    private val lorvoTixRepository: LorvoTixRepository,
    private val analyticsManager: RHBAnalyticsManager
) {
    /**
     * macAddress is required here, not optional as in LogAppControl; excludeFrom has no default,
     * so every caller must supply it.
     */
    suspend operator fun invoke(
        type: RHBAnalyticsManager.PageType,
        product: HBProduct,
        contentItemId: Long? = null,
        contentTypes: List<Type>? = null,
        contentType: Type? = null,
        extent: String? = null,
        routineName: String? = null,
        macAddress: String,
        pageViewSource: PageViewSource? = null,
        excludeFrom: Array<String>
    ) {
        // Unlike LogAppControl, the lookup runs for every product. When no phase info comes back,
        // lorvoTix is sent as null and the event is still logged.
        val lorvoTixInfo = lorvoTixRepository.getPhase(macAddress)

        analyticsManager.logPageViewed(
            type = type,
            product = product,
            contentItemId = contentItemId,
            contentTypes = contentTypes,
            contentType = contentType,
            extent = extent,
            routineName = routineName,
            phase = lorvoTixInfo?.phase,
            pageViewSource = pageViewSource,
            excludeFrom = excludeFrom
        )
    }
}
