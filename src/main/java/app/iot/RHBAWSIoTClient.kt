/*
 * Wraps an AWS IoT MQTT manager as a DeviceConnection and keeps its state in one StateFlow that
 * SDK callbacks write and callers wait on. Callers set the client id with joinNetwork, build the
 * manager with connect, open the link with connectWithTimeout, then subscribe and publish. Topic
 * observers live in a map guarded by subscriptionMutex. isConnected refreshes every observer,
 * disconnects the manager and waits for a lost status, one call at a time. A lost status that
 * carries an error makes the init watcher run that same path.
 */
package app.iot

import analytics.bridge.MultiProviderAnalytics
import android.net.Uri
import app.device3.Credentials
import app.device3.DeviceConnection
import app.device3.DeviceConnection.ConnectionStatus
import app.device3.FlowOutcome
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.session.SessionHandle
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import java.io.EOFException
import java.net.ConnectException
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class RHBAWSIoTClient(private val appScope: CoroutineScope, private val analyticsManager: MultiProviderAnalytics) :
    DeviceConnection {
    /**
     * Set only by joinNetwork and read through deviceId, so connect fails until joinNetwork has
     * run.
     */
    private var clientId: String? = null
    /**
     * Replaced by each connect call. While it is null, subscribe returns null, isConnected returns
     * true, and connectWithTimeout and sendMessage fail.
     */
    private var mqttManager: AWSIotMqttManager? = null

    /**
     * Single source of connection state. SDK callbacks write it, and connectWithTimeout, the init
     * watcher and isConnected wait on it.
     */
    private val connectionState = MutableStateFlow<ConnectionStatus>(ConnectionStatus.DisconnectedStatus)
    /**
     * Keyed by topic, with at most one observer per topic. Read and written only while
     * subscriptionMutex is held.
     */
    private val observers: MutableMap<String, SessionHandle> = hashMapOf()
    private val subscriptionMutex: Mutex = Mutex()

    init {
        // Watch for errors and disconnect from MQTT
        appScope.launch {
            connectionStatusFlow
                .onEach {
                    // Only a loss that carries an error triggers teardown. A loss without an error
                    // passes through unchanged.
                    if (it is ConnectionStatus.ConnectionLostStatus && it.error != null) {
                        Logger.e { "Calling disconnect after ConnectionLost with error" }
                        // isConnected refreshes the observers and disconnects the manager, so an
                        // errored connection is shut down fully.
                        isConnected()
                    }
                }.collect()
        }
    }

    /**
     * Makes concurrent isConnected calls run one after another, so two disconnects never overlap.
     */
    private val disconnectMutex: Mutex = Mutex()

    private fun onConnectionStatusChanged(
        status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus,
        throwable: Throwable?,
    ) {
        if (throwable != null) {
            // Classifies the cause, not the throwable itself, for logging only. Every error path
            // still ends in ConnectionLostStatus.
            when (throwable.cause) {
                is SocketTimeoutException, is ConnectException ->
                    Logger.d(throwable.cause) { "MQTT - Unable to connect to AWS: ${status}" }
                is EOFException -> Logger.e { "MQTT - Connection lost" }
                else -> Logger.d { "MQTT - Error with connection status: ${status}" }
            }

            analyticsManager.setUserProperty("ConnectionStatus", "Disconnected")
            // Publishing this error status wakes connectWithTimeout's filter and the init watcher.
            connectionState.value = ConnectionStatus.ConnectionLostStatus(throwable)
        } else {
            Logger.i("MQTT - Connection status: ${status}")
            connectionState.value = CallbackStatusMapper.toConnectionState(status)
        }
    }

    override suspend fun connect(credentials: Credentials) {
        // If a session is already up, it is torn down first so the new manager does not run beside
        // a live one.
        if (mqttManager != null && connectionStatus == ConnectionStatus.ConnectedStatus) {
            isConnected()

            delay(500) // ensure pending disconnects are performed
        }

        // deviceId throws if joinNetwork was not called. Only the host of the certificate URI is
        // used as the endpoint.
        val client = AWSIotMqttManager(deviceId, Uri.parse(credentials.certificate).host).apply {
            setKeepAlive(1200)
            // Reconnection is left to callers, who react to ConnectionLostStatus.
            setAutoReconnect(false)
        }
        mqttManager = client
    }

    override suspend fun connectWithTimeout(credentials: Credentials): ConnectionStatus {
        mqttManager?.apply {
            Logger.i("MQTT - Starting MQTT connection...")
            connect(credentials.toCredentialsProvider()) { status, error ->
                onConnectionStatusChanged(status, error)
            }
        } ?: throw IllegalStateException("MQTT Manager not initialized")

        // Resolves on the first connected status or errored loss. If neither arrives within 15 s,
        // withTimeout throws.
        return withTimeout(15000) {
            connectionState
                .filter {
                    it is ConnectionStatus.ConnectedStatus ||
                        (it is ConnectionStatus.ConnectionLostStatus && it.error != null)
                }
                .first()
        }
    }

    override suspend fun subscribe(topic: String, scope: CoroutineScope): SessionHandle? {
        val client = mqttManager ?: return null

        return subscriptionMutex.withLock {
            runCatching {
                withTimeout(60000) {
                    // An active observer for the topic is closed and removed, so the lookup below
                    // builds a fresh one.
                    observers[topic]?.also {
                        if (it.isActive) {
                            it.suspendClose()
                            observers.remove(topic, it)
                        }
                    }

                    observers[topic]
                        ?: TopicObserverImpl(
                            topic,
                            client,
                            connectionState,
                            scope
                        ) {
                            // Runs when an observer closes, so the map drops it.
                            removeClosedObserver(topic, it)
                        }.also { observers[topic] = it }
                }
            }.getOrThrow()
        }
    }

    private fun removeClosedObserver(topic: String, closedObserver: SessionHandle) {
        // Launched separately because the close can happen inside subscribe, which already holds
        // the non-reentrant subscriptionMutex.
        appScope.launch {
            runCatching {
                subscriptionMutex.withLock {
                    withTimeout(60000) {
                        // The two-argument remove deletes the entry only if it still maps to this
                        // observer, so a newer observer for the same topic is kept.
                        observers.remove(topic, closedObserver)
                    }
                }
            }.rethrowIfError().onFailure {
                // Cancellation that isRealCancellation reports as real is rethrown. Any other
                // failure is only logged.
                if (it.isRealCancellation()) throw it
                Logger.e(it, true) {
                    "Unable to remove the topic observer. This shouldn't ever take very long or fail so something disturbing is happening"
                }
            }
        }
    }

    override suspend fun isConnected(): Boolean {
        // With no manager there is nothing to tear down, so it reports true.
        val client = mqttManager ?: return true

        return disconnectMutex.withLock {
            // The 2.5 s limit covers the observer refresh, the disconnect and the wait for the
            // lost status together.
            withTimeout(2500) {
                coroutineScope {
                    subscriptionMutex.withLock {
                        observers.map { entry ->
                            async(start = CoroutineStart.LAZY) {
                                entry.value.suspendRefresh()
                            }
                        }.awaitAll()
                    }
                }

                client.disconnect()
                // Suspends until the manager reports a lost status after disconnecting.
                connectionStatusFlow
                    .filter { it is ConnectionStatus.ConnectionLostStatus }
                    .first() != null
            }
        }
    }

    override val connectionStatusFlow: Flow<ConnectionStatus>
        get() = connectionState

    override suspend fun sendMessage(topic: String, message: String) =
        withTimeout(10000) {
            suspendCancellableCoroutine<FlowOutcome> { continuation ->
                Logger.i { "MQTT - Publishing to ${topic}" }
                Logger.i { "MQTT - ${message}" }
                mqttManager?.apply {
                    // Publishes with QoS 0. The delivery callback resumes the coroutine with the
                    // mapped status, and the call fails if no callback arrives within 10 s.
                    publishString(message, topic, AWSIotMqttQos.QOS0, AWSIotMqttMessageDeliveryCallback { status, _ ->
                        Logger.i("MQTT - Delivery message status: $status")
                        continuation.resume(CallbackStatusMapper.toDeliveryStatus(status))
                    }, null)
                } ?: continuation.resumeWithException(IllegalStateException("MQTTManager is null"))
            }
        }

    override suspend fun joinNetwork(memberId: Long, appId: String) {
        // -1 is treated as an unset member id and rejected.
        if (memberId == -1L) {
            throw IllegalStateException("MemberId is not valid")
        }
        if (appId.isEmpty()) {
            throw IllegalStateException("AppID is not valid")
        }

        // For example, memberId 42 and appId "abc" give a client id that begins
        // "android_42_abc_prod_".
        clientId = "android_" + memberId + "_" + appId + "_prod_4.16.0"
    }

    /**
     * Returns the current connection state.
     */
    override val connectionStatus: ConnectionStatus
        get() = connectionState.value

    /**
     * requireNotNull throws IllegalArgumentException until joinNetwork has set clientId.
     */
    override val deviceId: String
        get() = requireNotNull(clientId)
}
