/*
 * Wraps one MQTT topic subscription as a shared flow of decoded message strings, with its own
 * coroutine scope. The first collector of messages starts a callbackFlow that subscribes through
 * the MQTT manager, waits for the subscription callback, forwards each non-empty payload and
 * unsubscribes when the flow closes. shareIn keeps that single upstream for every collector and
 * stops it 30 seconds after the last one leaves, while onStart and onCompletion count active
 * collectors. A subscribe failure or close() cancels the scope, which ends join() and makes
 * isClosed() true.
 */
package com.lornerel.rest.connectivity.iot

import co.vallenor.rest.usecase.connectivity.AWSMQTTTopicSubscribeException
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback

import java.nio.charset.Charset

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive

import connection.ConnectionManager

import logging.AppLogger

import observer.TopicObserver

class TopicObserverImpl(
    val topic: String,
    private val mqttManager: AWSIotMqttManager,
    private val mqttClientStatusFlow: StateFlow<ConnectionManager.ConnectionEvent>,
    parentScope: CoroutineScope,
    private val onClosed: (TopicObserver) -> Unit,
) : TopicObserver {
    /**
     * This is a child SupervisorJob of the parent's Job. Cancelling this scope, through close or a
     * subscribe error, stops only this observer, while cancelling the parent still cancels it.
     */
    private val scope =
        CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]) + Dispatchers.IO)

    /**
     * Completed by the subscription status callback. The upstream and awaitSubscribed suspend on
     * it, and a failed subscription rethrows the AWSMQTTTopicSubscribeException to them.
     */
    private val subscribed = CompletableDeferred<Unit>()
    @Volatile
    private var subscriberCount = 0
    private var closed = false

    /**
     * All collectors share one upstream. WhileSubscribed keeps it for 30000 ms after the last
     * collector leaves, so a quick resubscribe reuses the MQTT subscription, and replay 0 means a
     * late collector sees only new messages.
     */
    override val messages =
        callbackFlow {
            mqttManager.subscribeToTopic(
                topic,
                AWSIotMqttQos.QOS1,
                object : AWSIotMqttSubscriptionStatusCallback {
                    override fun onSuccess() {
                        AppLogger.d("MQTT - Subscribed to $topic")
                        subscribed.complete(Unit)
                    }

                    override fun onFailure(exception: Throwable) {
                        subscribed.completeExceptionally(
                            AWSMQTTTopicSubscribeException(
                                "Error subscribing to $topic",
                                exception,
                            ),
                        )
                    }
                },
            ) { messageTopic: String, messageBytes ->
                if (messageBytes.isEmpty()) {
                    // Empty payloads are logged and dropped, never emitted.
                    AppLogger.e { "MQTT - Got empty message for $messageTopic" }
                    return@subscribeToTopic
                }
                val shadowString = String(messageBytes, Charset.defaultCharset())
                AppLogger.verbose { "MQTT - Got shadow message" }
                AppLogger.verbose { "MQTT - $shadowString" }
                // trySendBlocking blocks the MQTT callback thread until the channel has room
                // rather than dropping the message. A failure, such as a closed channel, is only
                // logged.
                trySendBlocking(shadowString).onFailure { throwable ->
                    AppLogger.warn(throwable) { "Failed sending message: $shadowString" }
                }.onSuccess {
                    AppLogger.d("Success sending message $shadowString")
                }
            }
            // A failed subscription makes this await throw, which ends the flow through the catch
            // below.
            subscribed.await()
            awaitClose {
                runCatching {
                    // Unsubscribes only while the client reports Connected. Other failures are
                    // logged, and cancellation is rethrown.
                    if (mqttClientStatusFlow.value == ConnectionManager.ConnectionEvent.Connected) {
                        mqttManager.unsubscribeTopic(topic)
                    }
                }.normalizeFailure().onFailure { e ->
                    if (e.isCancellation) throw e
                    AppLogger.e(e) { "Unable to unsubscribe from $topic" }
                }.onSuccess {
                    AppLogger.d("MQTT - Unsubscribed from $topic")
                }
            }
        }.catch { throwable ->
            AppLogger.warn(throwable, true) { "Error subscribing to topic $topic" }
            // Cancelling the scope stops the sharing coroutine and makes isClosed true, but
            // onClosed is not called on this path.
            scope.cancel("Error subscribing to topic, closing", throwable)
        }.shareIn(
            scope = scope,
            started = SharingStarted.WhileSubscribed(
                stopTimeoutMillis = 30.toDuration(DurationUnit.SECONDS).inWholeMilliseconds,
            ),
            replay = 0,
        ).onStart {
            // Counts each collection of the shared flow, not each upstream start. The instance
            // lock guards the update because the volatile counter is read without it.
            synchronized(this@TopicObserverImpl) { subscriberCount += 1 }
        }.onCompletion {
            synchronized(this@TopicObserverImpl) { subscriberCount -= 1 }
        }

    override suspend fun join() {
        // The SupervisorJob has no body, so this returns only after the scope is cancelled and its
        // children finish.
        scope.coroutineContext[Job]?.join()
    }

    override suspend fun awaitSubscribed() {
        subscribed.await()
    }

    override fun isClosed(): Boolean {
        return closed || !scope.isActive
    }

    override fun close() {
        // Order matters here. The flag makes isClosed true at once, cancelling the scope tears
        // down the upstream and its unsubscribe, and only then is the owner notified.
        closed = true
        scope.cancel()
        onClosed(this)
    }

    override fun subscriberCount(): Int {
        return subscriberCount
    }
}
