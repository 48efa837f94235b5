/*
 * Turns the Braze client's content card stream into card items for one device and placement: each
 * emitted list is mapped, cards the mapper returns null for are dropped, the rest are filtered,
 * and large counts are logged remotely.
 */
package com.lornerel.rest.contentCard.usecase

import co.vallenor.rest.domain.HBProduct
import com.lornerel.rest.contentCard.composables.Placement
import com.lornerel.rest.contentCard.extensions.ContentCardItem
import com.lornerel.rest.contentCard.extensions.ContentCardMapper
import com.lornerel.rest.customerEngagementClient.BrazeClient2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import logging.AppLogger

/**
 * Handles retrieving the content cards.
 */
class GetContentCards(
    private val brazeClient: BrazeClient2,
) {
    /**
     * Emits a new list each time the client's card flow emits; onDismiss and onClick are passed to
     * the mapper with every card.
     */
    fun observeCards(
        device: HBProduct,
        placement: Placement,
        macAddress: String,
        onDismiss: (contentCard: ContentCard) -> Unit,
        onClick: (contentCard: ContentCard) -> Unit
    ): Flow<List<ContentCardItem>> = brazeClient
        .contentCards()
        .map { contentCards ->
            contentCards.mapNotNull {
                ContentCardMapper.toContentCard(
                    it,
                    macAddress,
                    onDismiss,
                    placement == Placement.DoomscrollResult,
                    onClick
                )
            }.filter {
                // Both must match, so a card for another placement is dropped even when its
                // product equals device.
                it.product == device &&
                        (it.placement == placement)
            }.also {
                // Logs only above two cards, so three matches log once per emission; the list
                // passes through unchanged.
                if (it.size > 2) {
                    AppLogger.info(
                        remoteLog = true,
                        properties = mapOf(
                            "placement" to placement.value,
                            "product" to device,
                            "count" to it.size,
                        )
                    ) { "Customer Engagement Content Cards Count" }
                }
            }
        }
}
