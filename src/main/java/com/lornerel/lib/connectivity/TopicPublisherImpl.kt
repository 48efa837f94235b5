/*
 * Sends a request on a device's request topic and suspends until a reply on the paired response
 * topic satisfies the caller's predicate. The reply subscription is made and its collector started
 * before the request is published, so a fast reply is not missed. Publishing also waits until the
 * subscription is confirmed. A failed publish raises a delivery exception, and the optional
 * timeout covers only the wait for a matching reply.
 */
package com.lornerel.lib.connectivity

import client.ConnectionManager
import client.TopicPublisher
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.HBIoTMessageDeliveryCallback
import kotlin.time.Duration
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import observer.ResponseObserver
import app.common.ResettableScope

class TopicPublisherImpl(
    private val connectivityClient: ConnectionManager,
    private val thingName: String,
    private val connectionScope: ResettableScope,
) : TopicPublisher {
    override suspend fun publishForResponse(
        topicPair: HBIoTDevice.TopicBuilder.RequestResponseTopics,
        message: String,
        responseTimeout: Duration?,
        onEachResponseEntry: suspend (String) -> Boolean,
    ) {
        val responseTopic = topicPair.response.buildTopic(thingName)

        // A null observer means subscribing failed, so the request is never published.
        val responseObserver: ResponseObserver = connectivityClient.subscribe(responseTopic, connectionScope) ?: run {
            throw IllegalArgumentException("Subscribing to the response topic (${topicPair.response}) " +
                    "failed for for some unknown reason")
        }

        // Tying the collector to this scope makes a delivery failure or timeout cancel the pending
        // async before the exception propagates.
        coroutineScope {
            val findMatchingResponseAsync = async {
                // first stops at the first entry for which the predicate returns true and skips
                // the others. If the flow completes with no match, first throws
                // NoSuchElementException.
                responseObserver.responses()
                    .first(onEachResponseEntry)
            }

            responseObserver.awaitSubscription()

            val requestTopic = topicPair.request.buildTopic(thingName)
            val status = connectivityClient.publish(requestTopic, message)

            when (status) {
                HBIoTMessageDeliveryCallback.MessageDeliveryStatus.Success -> {
                    if (responseTimeout != null) {
                        // When no matching reply arrives within responseTimeout, withTimeout
                        // throws TimeoutCancellationException.
                        withTimeout(responseTimeout) {
                            findMatchingResponseAsync.await()
                        }
                    } else {
                        findMatchingResponseAsync.await()
                    }
                }

                HBIoTMessageDeliveryCallback.MessageDeliveryStatus.Fail -> {
                    throw HBIoTMessageDeliveryCallback.MessageDeliveryException()
                }
            }
        }
    }
}
