/*
 * Logs a preview-content event for the product and MAC address fixed at construction, attaching
 * the phase read from the nightlight repository. The lookup and the log call share one runCatching
 * block, so a failure in either becomes a failed Result.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.repository.NightlightRepository
import co.vallenor.util.extensions.unwrap
import logging.AppLogger

class LogPreviewContent(
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager,
    private val product: HBProduct,
    private val macAddress: String,
) {
    suspend fun log(
        contentId: ContentId,
        pageType: PageType,
        excludeFrom: Array<String>,
    ): Result<Unit> {
        return runCatching {
                val phaseInfo = nightlightRepository.getLorvoTixInfo(macAddress)

                analyticsManager.logPreviewContent(
                    product = product,
                    contentId = contentId,
                    pageType = pageType,
                    phase = phaseInfo?.phase,
                    excludeFrom = *excludeFrom,
                )
            }
            .unwrap()
            .onFailure {
                // A failure is only written as a warning here. onFailure returns the same Result,
                // so the caller still gets the failure and decides what to do.
                AppLogger.w(throwable = it) {
                    "Unable to log preview content for $contentId - $pageType"
                }
            }
    }
}
