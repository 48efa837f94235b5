/*
 * Forwards each Braze push event unchanged into a callbackFlow producer with non-suspending
 * trySend; BrazeClient's pushEventFlow registers and removes it.
 */
package com.lornerel.rest.customerEngagementClient

import com.braze.events.BrazePushEvent
import com.braze.events.IEventSubscriber
import kotlinx.coroutines.channels.ProducerScope

class PushEventSubscriber(
    private val channel: ProducerScope<BrazePushEvent>,
) : IEventSubscriber<BrazePushEvent> {
    override fun trigger(message: BrazePushEvent) {
        channel.trySend(message)
    }
}
