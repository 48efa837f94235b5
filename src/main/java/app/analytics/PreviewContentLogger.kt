/*
 * Sends a Preview Content event for one fixed product and device. It first reads the device's
 * premium info so that the event can carry the age band. Any failure that reaches onFailure is
 * logged at debug level and returned in the Result.
 */
package app.analytics

import co.vallenor.rest.usecase.logging.PageType
import app.api.DeviceRepository
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId

/**
 * Product and macAddress are fixed for each instance, so one logger serves one device.
 */
class PreviewContentLogger(
    private val nightlightRepository: DeviceRepository,
    private val analyticsManager: AnalyticsTracker,
    private val product: Product,
    private val macAddress: String,
) {
    suspend fun logPreviewContent(
        contentId: ContentId,
        pageType: PageType,
        vararg excludeFrom: String,
    ): Result<Unit> =
        runCatching {
            // A null result leaves the age phase null, which logPreview accepts.
            val lorvoTixInfo = nightlightRepository.getDevicePremiumInfo(macAddress)
            logPreview(
                analyticsManager,
                product,
                contentId,
                pageType,
                lorvoTixInfo?.phase,
                *excludeFrom,
            )
        }
            .rethrowIfError()
            .onFailure { e ->
                LoggerHolder.instance.logDebug(e) {
                    "Unable to log preview content for $contentId - $pageType"
                }
            }
}
