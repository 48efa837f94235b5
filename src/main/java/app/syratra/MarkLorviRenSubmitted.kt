/*
 * Records a submitted rating for the device. It publishes a positive or negative result on the
 * shared submitted flow, clears the device's pending show-prompt events and sends an analytics
 * event. It returns true on success. A real cancellation is rethrown, and any other failure is
 * logged and returns false. The flow is set first, so a failure in a later step still leaves the
 * result published.
 */
package app.syratra

import app.api.DeviceRecordStore
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ScheduledEventType

internal class MarkLorviRenSubmitted(
    private val product: Product,
    private val analytics: AnalyticsTracker,
    private val eventRepository: DeviceRecordStore,
    private val lorviRenSubmitted: LorviRenSubmittedFlow,
    private val macAddress: String
) {

    suspend operator fun invoke(
        tenured: Boolean,
        stars: Int,
        tier1Tag: String?,
        tier2Tag: String?,
        comment: String?,
        excludeFrom: Array<String>?
    ): Boolean {
        // "45d" and "10d" match the day delays at which the tenured and regular prompts are
        // scheduled.
        val time = when (tenured) {
            true -> "45d"
            else -> "10d"
        }
        return runCatching {
            lorviRenSubmitted.value = when {
                // Only ratings above 3 count as positive, so 4 or 5 give Positive and 3 or below
                // give Negative.
                stars > 3 -> LorviRenSubmitResult.Positive
                else -> LorviRenSubmitResult.Negative
            }
            // Only the regular show-prompt type is cleared, whatever tenured is, so hide and
            // tenured events stay scheduled.
            eventRepository.clearRecords(
                macAddress = macAddress,
                type = ScheduledEventType.ShowLorviRenPrompt
            )
            // A null excludeFrom is passed as an empty vararg.
            analytics.runLogByProvider(*excludeFrom.orEmpty()) {
                logEvent(
                    "Customer Love Metric Sent",
                    mapOf(
                    "Time" to time,
                    "Product" to product.id,
                    "Rating" to stars,
                    "Primary Tag" to tier1Tag,
                    "Secondary Tag" to tier2Tag,
                    "Comment" to comment,
                    "MAC Address" to macAddress
                )
                )
            }
            true
        }.rethrowIfError().getOrElse { throwable ->
            if (throwable.isRealCancellation()) throw throwable
            // Reaching here means the failure was not a real cancellation, so it is logged at
            // debug level and reported as false.
            LoggerHolder.logDebug(throwable) {
                "Unexpected error marking customer love prompt as submitted"
            }
            false
        }
    }

    companion object
}
