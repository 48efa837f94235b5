package com.lornerel.rest.domain.usecase

import com.lornerel.lib.analytics.AppControlAction
import com.lornerel.lib.analytics.AppControlSource
import com.lornerel.lib.analytics.OutputMode
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.isRiot
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.domain.repository.LorvoTixRepository

/**
 * Logs an app-control event. Only Riot and Rest Mini products get a device phase attached; every
 * other field passes through unchanged.
 */
class LogAppControl(
    private val lorvoTixRepository: LorvoTixRepository,
    private val analyticsManager: RHBAnalyticsManager
) {
    suspend operator fun invoke(
        product: HBProduct,
        action: AppControlAction,
        source: AppControlSource? = null,
        contentItem: ContentItem? = null,
        outputMode: OutputMode? = null,
        routineType: ObvaLorType? = null,
        routineName: String? = null,
        macAddress: String? = null,
        excludeFrom: Array<String>
    ) {
        // For other products the repository is never called, so a null macAddress is harmless
        // there and lorvoTix is always null.
        if (!product.isRiot && product != HBProduct.REST_MINI) {
            // Only Riot and Rest Mini devices have their phase looked up
            analyticsManager.logAppControl(
                product,
                action,
                source,
                contentItem,
                outputMode,
                routineType = routineType,
                routineName = routineName,
                phase = null,
                excludeFrom = excludeFrom
            )
        } else {
            // A missing phase record gives a null lorvoTix; the event is still logged.
            val lorvoTixInfo = lorvoTixRepository.getPhase(macAddress)
            analyticsManager.logAppControl(
                product,
                action,
                source,
                contentItem,
                outputMode,
                routineType = routineType,
                routineName = routineName,
                phase = lorvoTixInfo?.phase,
                excludeFrom = excludeFrom
            )
        }
    }
}
