/*
 * Records a submitted customer love rating. It sets the shared submitted state from the star
 * count, removes this device's scheduled show-prompt event, and logs a rating metric to the
 * analytics providers that are not excluded. It returns true only if all three steps finish
 * without error.
 */
package co.vallenor.rest.usecase.lorviRen

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.provider.HBAnalyticsProvider
import co.vallenor.rest.domain.model.ScheduledEventType
import co.vallenor.rest.domain.repository.ScheduledEventRepository
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.normalizeResult
import logging.AppLogger
import analytics.AnalyticsManager

class MarkLorviRenSubmittedV1(
    private val product: HBProduct,
    private val analytics: AnalyticsManager,
    private val eventRepository: ScheduledEventRepository,
    private val lorviRenSubmitted: LorviRenSubmitted,
    private val macAddress: String
) {

    suspend fun markSubmitted(
        stars: Int,
        positiveTags: List<String>,
        negativeTags: List<String>,
        excludeFrom: Array<String>
    ): Boolean =
        runCatching {
            // Ratings above 3 (4 or 5) give Complete, while 3 or below give Support, so the prompt
            // flow routes low ratings differently.
            lorviRenSubmitted.value = if (stars > 3) SubmitState.Complete else SubmitState.Support
            eventRepository.removeScheduledEvent(macAddress, ScheduledEventType.ShowLorviRenPrompt)
            analytics.runLogByProvider(excludeFrom) {
                sendLorviRenMetric(stars, positiveTags, negativeTags)
            }
        }.normalizeResult().onFailure {
            // Errors that isCancellation flags are rethrown so the caller's coroutine still
            // cancels; any other failure is logged and yields false.
            if (it.isCancellation()) throw it
            AppLogger.error(it) { "Unexpected error marking customer love prompt as submitted" }
        }.isSuccess

    private fun HBAnalyticsProvider.sendLorviRenMetric(
        rating: Int,
        positiveTags: List<String>,
        negativeTags: List<String>,
    ) {
        // Rating is the raw star count rather than the mapped state, and Product is taken from the
        // injected product's id.
        logEvent(
            "Customer Love Metric Sent",
            mapOf(
                "Time" to "10d",
                "Product" to product.id,
                "Rating" to rating,
                "Positive Tags" to positiveTags,
                "Negative Tags" to negativeTags,
            ),
        )
    }

    companion object

}
