/*
 * Dismisses a content card through the Braze client and logs a dismiss event only when the client
 * reports success; failures other than cancellation are logged remotely and returned as a failed
 * Result.
 */
package com.lornerel.rest.contentCard.usecase

import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import com.lornerel.rest.customerEngagementClient.BrazeClient2
import logging.AppLogger

/**
 * Handles marking a content card as dismissed, and logging a corresponding Braze event.
 */
class DismissContentCard(
    private val brazeClient: BrazeClient2,
) {
    /**
     * Cancellation is rethrown instead of returned, so a cancelled coroutine stops; any other
     * failure is logged and comes back as Result.failure.
     */
    suspend fun dismiss(contentCard: ContentCard): Result<Unit> = runCatching {
        if (brazeClient.dismissCard(contentCard.id)) {
            AppLogger.debug { "Customer Engagement Content Card [${contentCard.id}] Dismissed" }
            brazeClient.logEvent(
                "Content Card Dismiss",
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
        .onFailure { AppLogger.error(it, remoteLog = true) { "Customer Engagement Content Card Dismiss Failed" } }
}
