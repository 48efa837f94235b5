/*
 * Subscribes to one MQTT topic through AWSIotMqttManager at QOS1 and shares its non-empty
 * payloads, decoded as strings, with any number of collectors. The callbackFlow subscribes, waits
 * for subscribedSignal, then stays open until sharing stops, when it unsubscribes only if the
 * client status flow reports ConnectedStatus. Sharing runs in this object's own child scope and
 * starts with the first collector. A subscribe failure is caught and cancels that scope, which is
 * also what close() cancels before reporting itself through onClosed. awaitReady and the producer
 * both wait on the same deferred, and version follows collectors starting and finishing.
 */
package app.iot

import app.device3.DeviceConnection
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.logging.Logger
import app.session.SessionHandle
import co.vallenor.rest.usecase.connectivity.AWSMQTTTopicSubscribeException
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import java.nio.charset.Charset
import kotlin.time.Duration.Companion.seconds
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.isActive

class TopicObserverImpl(val topic: String,
                                private val mqttManager: AWSIotMqttManager,
                                private val mqttClientStatusFlow: StateFlow<DeviceConnection.ConnectionStatus>,
                                 parentScope: CoroutineScope,
                                 private val onClosed: (SessionHandle) -> Unit): SessionHandle {

    /**
     * Completed once by the subscribe callback, exceptionally on failure; because a deferred never
     * resets, a later resubscription after sharing restarts finds it already complete.
     */
    private val subscribedSignal = CompletableDeferred<Unit>()

    /**
     * The SupervisorJob is a child of the parent's Job, so cancelling this scope leaves the parent
     * running, while cancelling the parent still cancels this scope.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]) + Dispatchers.IO)

    override var version = 0
        private set

    private var closed = false

    private val messages = callbackFlow {
        mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS1,
                object : AWSIotMqttSubscriptionStatusCallback {
                    override fun onSuccess() {
                        Logger.log("MQTT - Subscribed to $topic")
                        subscribedSignal.complete(Unit)
                    }

                    override fun onFailure(exception: Throwable) {
                        subscribedSignal.completeExceptionally(AWSMQTTTopicSubscribeException("Error subscribing to $topic", exception))
                    }
                },
                { messageTopic, data ->
                    val message = data!!.isNotEmpty().let { shouldSend ->
                        if (shouldSend) {
                            String(data, Charset.defaultCharset())
                        } else {
                            null
                        }
                    }

                    if (message == null) {
                        Logger.logWarning { "MQTT - Got empty message for $messageTopic" }
                    } else {
                        Logger.logDebug { "MQTT - Got shadow message" }

                        Logger.logDebug { "MQTT - $message" }
                        // trySendBlocking blocks the MQTT callback thread while the channel buffer
                        // is full instead of dropping the message; it fails only once the channel
                        // is closed.
                        trySendBlocking(message).onSuccess {
                            Logger.log("Success sending message $message")
                        }.onFailure {
                            Logger.logError(it) { "Failed sending message: $message" }
                        }
                    }
                })


        // Wait until the subscribed callback has been called
        subscribedSignal.await()

        // When subscribing fails, the await above throws first, so awaitClose is never reached, no
        // unsubscribe is attempted and the error goes to catch below.
        awaitClose {
            runCatching {
                if (mqttClientStatusFlow.value == DeviceConnection.ConnectionStatus.ConnectedStatus) {
                    mqttManager.unsubscribeTopic(topic)
                }
            }.normalizeFailure()
                .also { result ->
                    val error = result.exceptionOrNull()
                    // Failures for which isRealCancellation() is true are rethrown; every other
                    // unsubscribe failure is only logged.
                    if (error != null && error.isRealCancellation()) {
                        throw error
                    }
                }
                .onFailure { e ->
                    Logger.logWarning(e) { "Unable to unsubscribe from $topic" }
                }
                .onSuccess {
                    Logger.log("MQTT - Unsubscribed from $topic")
                }
        }
    }.catch { e ->
        Logger.logError(e, true) { "Error subscribing to topic $topic" }

        // Cancelling with the error as cause stops the sharing coroutine and completes the scope's
        // job that suspendClose joins.
        scope.cancel("Error subscribing to topic, closing", e)
    }.shareIn(scope = scope,
        started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 30.seconds.inWholeMilliseconds))
        .onStart {
            // onStart and onCompletion sit after shareIn, so they run once per collector.
            version += 1
        }
        .onCompletion {
            version -= 1
        }

    override fun observeState(): Flow<String> = messages

    /**
     * Subscription starts only when observeState is collected, so this suspends until a collector
     * exists; it throws the subscribe exception if subscribing fails.
     */
    override suspend fun awaitReady() {
        subscribedSignal.await()
    }

    override val isActive: Boolean get() {
        return closed || !scope.isActive
    }

    override suspend fun suspendClose() {
        scope.coroutineContext[Job]?.join()
    }

    override fun close() {
        closed = true
        scope.cancel()

        onClosed(this)
    }
}
