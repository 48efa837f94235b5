package com.lornerel.rest.contentCard.usecase

import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.customerEngagementClient.BrazeClient2
import logging.AppLogger

/**
 * Handles marking a content card as clicked, and logging a corresponding Braze event.
 */
class ContentCardClick(
    private val brazeClient: BrazeClient2,
) {
    /**
     * Marks [contentCard] as clicked.
     * @return A failure value if any errors (non-cancellation) occur that prevents the content
     *         card from being marked as clicked.
     */
    suspend fun click(contentCard: ContentCard): Result<Unit> = runCatching {
        // The event is logged only when clickCard returns true. A false return still yields a
        // successful Result with nothing logged.
        if (brazeClient.clickCard(contentCard.id)) {
            AppLogger.debug { "Customer Engagement Content Card [${contentCard.id}] Clicked Successfully" }
            // If logEvent throws after the click succeeded, the call still reports failure.
            // Cancellation is rethrown rather than returned; other errors are logged.
            brazeClient.logEvent(
                "Content Card Click",
                mapOf(
                    "macAddress" to contentCard.macAddress,
                    "cardId" to contentCard.id,
                    "product" to contentCard.product.id,
                    "cardLocation" to contentCard.cardLocation.value,
                )
            )
        }
    }.normalizeFailure()
        .onFailure { if (it.isCancellation) throw it }
        .onFailure { AppLogger.error(it, remoteLog = true) { "Customer Engagement Content Card Click Failed" } }
}
