package app.device3

import app.session.SessionHandle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.Flow

/**
 * Contract for a device transport connection.
 */
interface DeviceConnection {
    /**
     * Connect with the given credentials.
     * @param credentials Credentials required to connect
     */
    suspend fun connect(credentials: Credentials)

    /**
     * Connect with a timeout and return a connection status.
     *
     * @param credentials Credentials required to connect
     * @return ConnectionStatus describing the outcome
     */
    @Throws(IllegalStateException::class, TimeoutCancellationException::class)
    suspend fun connectWithTimeout(credentials: Credentials): ConnectionStatus

    /**
     * Subscribe to a topic and return the Session for it.
     *
     * @param topic Topic filter to subscribe
     * @param scope Coroutine scope passed to the Session
     * @return Session for the topic, or null when there is no client yet
     */
    suspend fun subscribe(topic: String, scope: CoroutineScope): SessionHandle?

    /** Check whether the underlying transport is currently connected. */
    @Throws(TimeoutCancellationException::class, CancellationException::class)
    suspend fun isConnected(): Boolean

    /** Hot flow of connection status updates.*/
    val connectionStatusFlow: Flow<ConnectionStatus>

    /**
     * Send a message to a topic.
     * @param topic Topic string
     * @param message Message payload
     * @return FlowOutcome.Success | FlowOutcome.Fail
     */
    suspend fun sendMessage(topic: String, message: String): FlowOutcome

    /** Join the network for the given member and app id. */
    @Throws(IllegalStateException::class)
    suspend fun joinNetwork(memberId: Long, appId: String)

    /**
     * Unlike connectionStatusFlow, this is a single non-suspending ConnectionStatus value.
     */
    val connectionStatus: ConnectionStatus

    /** Device identifier string. */
    val deviceId: String

    /**
     * Sealed representation of connection transitions.
     */
    sealed class ConnectionStatus {
        /**
         * The sealed hierarchy makes a when over ConnectionStatus exhaustive without an else
         * branch, so adding a subtype forces every such when to handle it.
         */
        data object DisconnectedStatus : ConnectionStatus()
        data object ConnectingStatus : ConnectionStatus()
        data object ReconnectingStatus : ConnectionStatus()
        /**
         * ConnectionLost is the only status that carries data. Its error defaults to null, so a
         * loss can be reported without a cause, and two losses with equal errors compare equal.
         */
        data class ConnectionLostStatus(val error: Throwable? = null) : ConnectionStatus()
        data object ConnectedStatus : ConnectionStatus()
    }
}
