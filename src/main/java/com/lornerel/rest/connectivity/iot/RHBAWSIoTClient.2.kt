/*
 * Connects the app to AWS IoT over MQTT through AWSMobileClient and AWSIotMqttManager, and exposes
 * connection state and incoming topic messages as Rx streams. The expected order is
 * refreshClientId to build the id, then reset to create a manager for the credentials' endpoint
 * host, then isProviderSignInRequired and executeProviderSignIn when needed, then
 * establishConnection, after which topics can be subscribed to and published. Connection status
 * moves from the manager's connect callback into a MutableStateFlow that backs clientStatus and
 * clientStatusObserver. Incoming messages are routed to a PublishSubject per topic kept in
 * topicObservers, which subscribeTo fills and unsubscribeFrom and disconnect empty.
 */
package com.lornerel.rest.connectivity.iot

import android.net.Uri

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.FederatedSignInOptions
import com.amazonaws.mobile.client.IdentityProvider
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.amazonaws.mobileconnectors.iot.AWSIotMqttSubscriptionStatusCallback
import com.lornerel.lib.connectivity.HBIotClient
import com.lornerel.lib.connectivity.iot.HBIoTMessageDeliveryCallback
import com.lornerel.lib.domain.model.iot.CognitoCredentials
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.connectivity.iot.exception.AWSMQTTTopicSubscribeException
import com.lornerel.rest.domain.repository.ApplicationRepository

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

import java.io.EOFException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.nio.charset.Charset

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asObservable

import timber.log.Timber

/**
 * Client for connecting to AWS IoT via MQTT
 *
 * @param applicationRepository Application repository
 * @param awsMobileClient AWS Client
 */
class RHBAWSIoTClient(
    applicationRepository: ApplicationRepository,
    private val awsMobileClient: AWSMobileClient,
    private val analyticsManager: RHBAnalyticsManager
) : HBIotClient() {

    /**
     * Initialization reads the bundled raw configuration and its result is only logged, so later
     * calls neither wait for it nor learn of a failure here.
     */
    init {
        Timber.d("MQTT - Initializing AWS...")
        awsMobileClient.initialize(
            applicationRepository.applicationContext,
            AWSConfiguration(
                applicationRepository.applicationContext,
                R.raw.awsconfiguration
            ),
            object : Callback<UserStateDetails> {
                override fun onResult(result: UserStateDetails) {
                    Timber.d("MQTT - AWSMobileClient initialized - UserState: ${result.userState}")
                }

                override fun onError(e: Exception) {
                    Timber.e(e, "MQTT - Error initializing AWSMobileClient")
                }
            }
        )
    }

    /**
     * Set by refreshClientId; until then reading clientId throws through requireNotNull.
     */
    private var _clientId: String? = null
    /**
     * Null before the first reset and replaced on each one; while null, subscribe, unsubscribe and
     * publish skip the manager through their safe calls.
     */
    private var mqttManager: AWSIotMqttManager? = null

    override val clientId: String
        get() = requireNotNull(_clientId)

    /**
     * Starts as Connecting and is written only by the connect callback in establishConnection, so
     * it stays Connecting until a connection attempt reports.
     */
    private val mqttClientStatusStateFlow =
        MutableStateFlow<ClientStatus>(ClientStatus.Connecting)

    @ExperimentalCoroutinesApi
    override val clientStatusObserver: Observable<ClientStatus>
        get() = mqttClientStatusStateFlow.asObservable()

    override val clientStatus: ClientStatus
        get() = mqttClientStatusStateFlow.value

    /**
     * For example memberId 42 and appId abc give android_42_abc_prod_3.0.11; a memberId of -1 or
     * an empty appId throws IllegalStateException from check.
     */
    override suspend fun refreshClientId(memberId: Long, appId: String) {
        check(memberId != -1L) { "MemberId is not valid" }
        check(appId.isNotEmpty()) { "AppID is not valid" }
        val versionString = "3.0.11"
        _clientId = "android_${memberId}_${appId}_prod_$versionString"
    }

    /**
     * A connected manager is disconnected first and given half a second before being replaced; a
     * manager in any other state is dropped without disconnecting. The new manager uses clientId,
     * so refreshClientId must already have run, and it takes only the host part of the endpoint
     * URI.
     */
    override suspend fun reset(credentials: CognitoCredentials) {
        if (mqttManager != null && clientStatus == ClientStatus.Connected) {
            disconnect()

            delay(500)
        }

        mqttManager = AWSIotMqttManager(
                clientId,
                Uri.parse(credentials.endpoint).host
        )
                .apply {
                    // With auto-reconnect off, recovering from a dropped connection is left to a
                    // new call of establishConnection.
                    isAutoReconnect = false
                }
    }

    /**
     * Returns true for any user state other than SIGNED_IN; a null result or an error resumes with
     * an exception, and no answer within five seconds ends in a timeout exception.
     */
    override suspend fun isProviderSignInRequired() =
        withTimeout(5.seconds.inWholeMilliseconds) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                awsMobileClient.currentUserState(object : Callback<UserStateDetails> {
                    override fun onResult(result: UserStateDetails?) {
                        if (result != null) {
                            continuation.resume(result.userState != UserState.SIGNED_IN)
                        } else continuation.resumeWithException(IllegalStateException("Unable to get AWS user state"))
                    }

                    override fun onError(e: Exception?) {
                        continuation.resumeWithException(e ?: IllegalStateException("Unable to get AWS user state"))
                    }
                })
            }
        }

    /**
     * Signs in through the developer identity provider with the credentials' token and identity
     * id, returning true only if the resulting state is SIGNED_IN. There is no timeout here, so
     * the call suspends until the SDK calls back.
     */
    override suspend fun executeProviderSignIn(credentials: CognitoCredentials) =
        suspendCoroutine<Boolean> { continuation ->
            awsMobileClient.federatedSignIn(
                    IdentityProvider.DEVELOPER.toString(),
                    credentials.token,
                    FederatedSignInOptions.builder()
                            .cognitoIdentityId(credentials.identityId)
                            .build(),
                    object : Callback<UserStateDetails> {
                        override fun onResult(result: UserStateDetails) {
                            continuation.resume(result.userState == UserState.SIGNED_IN)
                        }

                        override fun onError(e: Exception) {
                            continuation.resumeWithException(e)
                        }
                    }
            )
        }

    @ExperimentalCoroutinesApi
    override suspend fun establishConnection() {
        // reset must have run first, otherwise this throws IllegalStateException.
        val mqtt = checkNotNull(mqttManager) { "MQTT Manager not initialized" }

        Timber.d("MQTT - Starting MQTT connection...")
        mqtt.connect(
            AWSMobileClient.getInstance()
        ) { status, e ->
            if (e != null) {
                // The cause only chooses the log level and message; every error path then sets
                // ConnectionLost in the same way.
                val cause = e.cause
                when (cause) {
                    is SocketTimeoutException, is ConnectException -> {
                        Timber.e(e.cause, "MQTT - Unable to connect to AWS: $status")
                    }
                    is EOFException -> {
                        Timber.w("MQTT - Connection lost")
                    }
                    else -> Timber.e("MQTT - Error with connection status: $status")
                }

                // The exception is kept in ConnectionLost and the disconnect is recorded as an
                // analytics custom key.
                mqttClientStatusStateFlow.value = ClientStatus.ConnectionLost(e)
                analyticsManager.setCustomKey(
                    RHBAnalyticsManager.CrashlyticsKey.ConnectionStatus.name,
                    RHBAnalyticsManager.CrashlyticsValue.Disconnected.name
                )
            } else {
                Timber.d("MQTT - Connection status: $status")
                mqttClientStatusStateFlow.value = status.toHBClientStatus()
            }
        }

        // Hold up until the status is changed...
        withTimeout(5.seconds.inWholeMilliseconds) {
            // Only Connected and ConnectionLost pass, and debounce emits a value only after one
            // second without a newer one, so a quick drop right after connecting is not taken as
            // success. first returns only on Connected; a settled ConnectionLost keeps it waiting,
            // so a failed attempt surfaces as a timeout after five seconds.
            mqttClientStatusStateFlow
                .filter { it is ClientStatus.Connected || it is ClientStatus.ConnectionLost }
                .debounce(1.seconds.inWholeMilliseconds)
                .first { it is ClientStatus.Connected }
        }
    }

    override fun signOut() {
        awsMobileClient.signOut()
    }

    /**
     * With no manager this returns true and does nothing; otherwise the loop unsubscribes the
     * observed topics before the manager disconnects, all within 2.5 seconds, and the result is
     * what mqtt.disconnect returns.
     */
    override suspend fun disconnect() =
        mqttManager?.let { mqtt ->
            withTimeout(2500) {
                // Unsubscribe from any topics that are being observed
                for (topic in topicObservers) {
                    unsubscribeFrom(topic.key)
                }
                // Disconnect from AWS
                mqtt.disconnect()
            }
        } ?: true

    override fun subscribeTo(topic: String) = Completable.create {

        // The subject is stored before the subscribe request, so messages arriving right after the
        // broker confirms are routed; a second subscribe to the same topic replaces the earlier
        // subject without completing it.
        val messageSubject = PublishSubject.create<String>()
        topicObservers[topic] = messageSubject

        Timber.d("MQTT - Subscribing to $topic")
        mqttManager?.subscribeToTopic(
                topic,
                AWSIotMqttQos.QOS1,
                object : AWSIotMqttSubscriptionStatusCallback {
                    // The Completable completes only when the broker confirms the subscription,
                    // and a failure wraps its cause in AWSMQTTTopicSubscribeException.
                    override fun onSuccess() {
                        Timber.d("MQTT - Subscribed to $topic")
                        it.onComplete()
                    }

                    override fun onFailure(exception: Throwable) {
                        it.onError(AWSMQTTTopicSubscribeException("Error subscribing to $topic", exception))
                    }
                },
                AWSIotMqttNewMessageCallback { messageTopic, msgData ->

                    // Sometimes AWS sends empty messages...
                    if (msgData.isEmpty()) {
                        // Empty payloads are logged and dropped, so observers never receive an
                        // empty string; other payloads are decoded with the platform default
                        // charset and routed by the message's own topic, so a topic without a
                        // subject drops them.
                        Timber.w("MQTT - Got empty message for $messageTopic")
                    } else {
                        "${String(msgData, Charset.defaultCharset())}".let { message ->
                            Timber.d("MQTT - Got shadow message\n$message")

                            // Save reported message from device
                            topicObservers[messageTopic]?.onNext(message)
                        }
                    }
                }
        )
    }

    /**
     * The local subject is removed and completed even when not connected, which ends its
     * observers; the broker unsubscribe is sent only while the status is Connected.
     */
    override suspend fun unsubscribeFrom(topic: String) {
        topicObservers
                .remove(topic)
                ?.onComplete()

        if (mqttClientStatusStateFlow.value == ClientStatus.Connected) {
            Timber.d("MQTT - Unsubscribing from $topic")
            mqttManager?.unsubscribeTopic(topic)
        }
    }

    /**
     * Publishes at QoS 0 and emits the SDK delivery status mapped to the app's type; the
     * callback's second argument is ignored and null is passed as the last argument.
     */
    override fun publishStringTo(topic: String, string: String) = Single.create<HBIoTMessageDeliveryCallback.MessageDeliveryStatus> {
        Timber.d("MQTT - Publishing to $topic\n\"$string\"")
        mqttManager?.publishString(
                string,
                topic,
                AWSIotMqttQos.QOS0,
                { status, _ ->
                    Timber.d("MQTT - Delivery message status: $status")
                    it.onSuccess(status.toHBMessageDeliveryStatus())
                },
                null
        )
    }
}
