/*
 * Publishes a message on a thing's request topic and suspends until a reply on the paired response
 * topic satisfies the caller's predicate. It subscribes first and starts collecting replies. It
 * waits for the subscription to be ready before publishing, so an early reply is not lost.
 */
package app.messaging

import app.common.ResettableScope
import app.device3.DeviceConnection
import app.device3.FlowOutcome
import app.device3.PublishWithResponse
import app.routine4.ThingDevice
import co.vallenor.rest.domain.device.connectivity.HBIoTMessageDeliveryCallback.MessageDeliveryException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration

class TopicPublisher(
    private val connectivityClient: DeviceConnection,
    private val thingName: String,
    private val connectionScope: ResettableScope
) : PublishWithResponse {


    override suspend fun publishForResponse(
        topicPair: ThingDevice.TopicFactory.RequestResponseTopics,
        message: String,
        responseTimeout: Duration,
        onEachResponseEntry: suspend (String) -> Boolean
    ) {
        val responseChannel = topicPair.responseTopic.buildTopic(thingName)
        // A null subscription becomes an IllegalArgumentException before anything is sent.
        val subscription = connectivityClient.subscribe(responseChannel, connectionScope)
            ?: throw IllegalArgumentException("Subscribing to the response topic (${topicPair.responseTopic}) failed for for some unknown reason")

        coroutineScope {
            val resultDeferred = async {
                // first returns at the first entry for which onEachResponseEntry yields true,
                // skipping earlier ones.
                subscription.observeState().first(onEachResponseEntry)
            }
            subscription.awaitReady()
            val requestChannel = topicPair.requestTopic.buildTopic(thingName)
            when (connectivityClient.sendMessage(requestChannel, message)) {
                FlowOutcome.Success -> {
                    responseTimeout?.let {
                        // If no matching reply comes in time, withTimeout throws
                        // TimeoutCancellationException, which also cancels the collecting
                        // coroutine.
                        withTimeout(it) {
                            resultDeferred.await()
                        }
                    } ?: resultDeferred.await()
                }

                FlowOutcome.Fail -> {
                    // Throwing here fails the coroutineScope, cancelling the pending reply
                    // collection.
                    throw MessageDeliveryException()
                }
            }
        }
    }
}
