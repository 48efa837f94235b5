/*
 * Passes each Braze content cards update's full card list into a callbackFlow producer with
 * non-suspending trySend; BrazeClient filters and replays these lists.
 */
package com.lornerel.rest.customerEngagementClient

import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.braze.models.cards.Card
import kotlinx.coroutines.channels.ProducerScope

class ContentCardsUpdateSubscriber(
    private val channel: ProducerScope<List<Card>>,
) : IEventSubscriber<ContentCardsUpdatedEvent> {
    override fun trigger(message: ContentCardsUpdatedEvent) {
        channel.trySend(message.allCards)
    }
}
