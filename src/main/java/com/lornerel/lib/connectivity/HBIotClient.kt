/*
 * Abstract contract for a publish/subscribe messaging client, covering connecting and
 * disconnecting, topic subscription, client id refresh, credential reset and provider sign-in.
 * Subclasses implement all of these. Connection state is offered both as a current ClientStatus
 * and as an Observable stream. topicObservers is a public concurrent map from each topic to a
 * Subject of string messages, so subclasses or callers may fill it.
 */
package com.lornerel.lib.connectivity

import com.lornerel.lib.connectivity.iot.HBIoTMessageDeliveryCallback
import com.lornerel.lib.domain.model.iot.CognitoCredentials
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.Subject
import kotlinx.coroutines.TimeoutCancellationException
import java.util.concurrent.ConcurrentHashMap

abstract class HBIotClient : HBConnectivityClient() {

    val topicObservers: ConcurrentHashMap<String, Subject<String>> = ConcurrentHashMap()

    sealed class ClientStatus {
        object Connected : ClientStatus()
        object Connecting : ClientStatus()
        object Reconnecting : ClientStatus()
        // ConnectionLost may carry the error that caused it, or null when none is given.
        data class ConnectionLost(val error: Throwable? = null) : ClientStatus()
    }

    @Throws(IllegalStateException::class, TimeoutCancellationException::class)
    abstract suspend fun establishConnection()
    abstract fun subscribeTo(topic: String): Completable
    abstract suspend fun unsubscribeFrom(topic: String)
    @Throws(TimeoutCancellationException::class)
    abstract suspend fun disconnect(): Boolean
    @Throws(IllegalStateException::class)
    abstract suspend fun refreshClientId(memberId: Long, appId: String)
    abstract suspend fun reset(credentials: CognitoCredentials)
    abstract fun getClientStatusObserver(): Observable<ClientStatus>
    abstract fun getClientStatus(): ClientStatus
    abstract fun publishStringTo(topic: String, string: String = ""): Single<HBIoTMessageDeliveryCallback.MessageDeliveryStatus>
    @Throws(IllegalStateException::class)
    abstract suspend fun isProviderSignInRequired(): Boolean
    abstract suspend fun executeProviderSignIn(credentials: CognitoCredentials): Boolean
    abstract fun signOut()
    abstract fun getClientId(): String
}
