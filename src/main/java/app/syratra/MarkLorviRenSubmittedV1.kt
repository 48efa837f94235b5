/*
 * Records a star rating for the prompt: it publishes Positive or Negative to the shared submitted
 * flow, clears this device's scheduled show-prompt records and sends an analytics event. After
 * normalizeFailure, errors flagged by isRealCancellation are rethrown. Any other failure is logged
 * and yields false, and success yields true.
 */
package app.syratra

import app.api.DeviceRecordStore
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.LoggerHolder
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScheduledEventType

internal class MarkLorviRenSubmittedV1(
    private val product: Product,
    private val analytics: AnalyticsTracker,
    private val eventRepository: DeviceRecordStore,
    private val lorviRenSubmitted: LorviRenSubmittedFlow,
    private val macAddress: String
) {
    suspend operator fun invoke(
        stars: Int,
        positiveTags: List<String>,
        negativeTags: List<String>,
        excludeFrom: Array<String>
    ): Boolean {
        // The submitted flow is set before the clearing and logging, so ShouldShowLorviRen sees
        // the new result even if a later step fails.
        return runCatching {
            // ratings above 3 count as positive
            lorviRenSubmitted.value = if (stars > 3) LorviRenSubmitResult.Positive else LorviRenSubmitResult.Negative
            eventRepository.clearRecords(macAddress, ScheduledEventType.ShowLorviRenPrompt)
            // The spread excludeFrom array is forwarded unchanged to runLogByProvider.
            analytics.runLogByProvider(*excludeFrom) {
                logEvent(
                    name = "Customer Love Metric Sent",
                    properties = mapOf(
                        "Time" to "10d",
                        "Product" to product.id,
                        "Rating" to stars,
                        "Positive Tags" to positiveTags,
                        "Negative Tags" to negativeTags
                    )
                )
            }
        }.normalizeFailure()
            .onFailure {
                // Rethrowing lets cancellation propagate instead of becoming a false return.
                if (it.isRealCancellation()) {
                    throw it
                }
            }
            .onFailure {
                LoggerHolder.logError(it) { "Unexpected error marking customer love prompt as submitted" }
            }
            .isSuccess
    }

    companion object
}
