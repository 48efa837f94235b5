/*
 * Logs a content card impression as a custom event, but only when the client holds a card with the
 * same id, and returns the outcome as a Result. Failures for which shouldRethrow is true are
 * thrown out of the call. All other failures are logged as errors and returned as a failed Result.
 */
package com.lornerel.rest.contentCard.usecase

import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrapResult
import com.lornerel.rest.customerEngagementClient.BrazeClient
import logging.AppLogger

internal class LogContentCardImpression(
    private val brazeClient: BrazeClient,
) {
    private fun cardImpressionSuccessMessage(
        contentCard: ContentCard,
    ) =
        "Customer Engagement Content Card [${contentCard.id}] Impression Success"

    private fun cardImpressionFailureMessage() =
        "Customer Engagement Content Card Impression Failed"

    suspend fun logImpression(
        contentCard: ContentCard,
    ): Result<Unit> = runCatching {
        // When the client has no card with this id, the block finishes without logging or sending
        // anything.
        if (brazeClient.hasCard(contentCard.id)) {
            AppLogger.info {
                cardImpressionSuccessMessage(contentCard)
            }
            // The success message is logged before the event is sent, so a failing send leaves
            // both the success line and the error in the log.
            brazeClient.logCustomEvent(
                name = "Content Card Impression",
                properties = mapOf(
                    "macAddress" to contentCard.macAddress,
                    "cardId" to contentCard.id,
                    "product" to contentCard.product.id,
                    "cardLocation" to contentCard.location.value
                )
            )
        }
    }.unwrapResult()
        // Propagate failures that must not be swallowed
        .onFailure { ex -> if (ex.shouldRethrow()) throw ex }
        .onFailure { ex ->
            AppLogger.error(ex, true) {
                // Unlike the success message, this one carries no card id.
                cardImpressionFailureMessage()
            }
        }
}
