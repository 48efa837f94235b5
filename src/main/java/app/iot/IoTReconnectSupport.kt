/*
 * Watches network availability and the device's connection status together and derives a
 * ReconnectState for each settled change, running at most one background auto-connect attempt at a
 * time. The fields attemptCount and reconnectJob carry that attempt across emissions. A lost or
 * dropped connection starts the job, a later Connected status awaits its result and resets both
 * fields, and a network loss cancels the job. Failure paths wait reconnectDelay, log remotely and
 * clear network-error events from the store before emitting.
 */
package app.iot

import autoconnect.AutoConnectHelper
import app.autoconnect.AutoConnectResult
import app.autoconnect.AutoConnectState
import app.common.DefaultCoroutineScope
import app.device3.DeviceConnection
import app.device3.DeviceConnection.ConnectionStatus
import app.device3.DeviceConnection.ConnectionStatus.ConnectedStatus
import app.device3.DeviceConnection.ConnectionStatus.ConnectingStatus
import app.device3.DeviceConnection.ConnectionStatus.ConnectionLostStatus
import app.device3.DeviceConnection.ConnectionStatus.DisconnectedStatus
import app.device3.DeviceConnection.ConnectionStatus.ReconnectingStatus
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState
import app.routine4.IoTDevice
import co.vallenor.rest.domain.device.state.SaveStatus
import co.vallenor.rest.domain.device.state.DeviceStateStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class IoTReconnectSupport(
    iotClient: DeviceConnection,
    networkStateRepository: NetworkStateRepository,
    private val ioTDevice: IoTDevice,
    private val appStateEmitter: DeviceStateStore,
    private val coroutineScope: DefaultCoroutineScope,
    private val autoConnectHelper: AutoConnectHelper,
) {

    sealed class ReconnectState {
        data object NetworkError : ReconnectState()
        data object Reconnecting : ReconnectState()
        data object AlreadyConnected : ReconnectState()
        data class UnableToAutoConnect(val throwable: Throwable?) : ReconnectState()
        data class Reconnected(val autoConnectResult: AutoConnectResult) : ReconnectState()
    }

    companion object {
        /**
         * Because the flow uses mapLatest, a newer network or status value that arrives during
         * this five-second wait cancels the pending NetworkError or UnableToAutoConnect emission.
         */
        private val reconnectDelay = 5.toDuration(DurationUnit.SECONDS)
    }

    /**
     * Compared against 1 before launching, so a second attempt needs a reset, which happens on a
     * successful reconnect or a network loss.
     */
    private var attemptCount = 0
    /**
     * A null or cancelled job means no attempt is in flight, and the branches below test for both
     * cases.
     */
    private var reconnectJob: Deferred<AutoConnectResult?>? = null

    // Combines the network state and the device's connection status and maps every change to a ReconnectState.
    // A single reconnect attempt is started per outage; after that the unable-to-connect state is emitted.
    val reconnectionState =
        combine(
            // A StateFlow only emits distinct values.
            networkStateRepository.networkState,
            iotClient.connectionStatusFlow.distinctUntilChanged()
        ) { networkState: NetworkState, connectionStatus: ConnectionStatus ->
            Pair(networkState, connectionStatus)
        }
        .debounce(500L)
        .mapLatest { (networkState, connectionStatus) ->
            // A finished attempt with an ERROR result falls through to the unable-to-connect branch
            // below unless the device reports Connected.
            if (networkState == NetworkState.Connected && reconnectJob != null && reconnectJob?.isCancelled != true &&
                (connectionStatus == ConnectedStatus || reconnectJob?.await()?.state != AutoConnectState.ERROR)
            ) {
                if (connectionStatus == ConnectedStatus) {
                    // await suspends until the attempt finishes. A null result keeps the state at
                    // Reconnecting and leaves the counters untouched.
                    reconnectJob?.await()?.let { autoConnectResult ->
                        attemptCount = 0
                        reconnectJob = null
                        ReconnectState.Reconnected(autoConnectResult)
                    } ?: ReconnectState.Reconnecting
                } else {
                    ReconnectState.Reconnecting
                }
            } else if (connectionStatus == ConnectedStatus && (reconnectJob == null || reconnectJob?.isCancelled == true)) {
                ReconnectState.AlreadyConnected
            } else if (networkState == NetworkState.Disconnected) {
                attemptCount = 0
                // Cancelling and clearing the job lets the next outage launch a fresh attempt once
                // the network returns.
                reconnectJob?.apply {
                    cancel()
                    reconnectJob = null
                }
                delay(reconnectDelay)
                appStateEmitter.clearEvents(SaveStatus.NetworkError)
                ReconnectState.NetworkError
            } else if (connectionStatus is ConnectionLostStatus || connectionStatus == DisconnectedStatus) {
                // Trace: a first ConnectionLost with attemptCount 0 launches the job and sets the
                // count to 1. A repeat lost status while the job runs takes the next branch. Once
                // the job ends with ERROR, the status falls to the final else.
                if (attemptCount < 1 && (reconnectJob == null || reconnectJob?.isCancelled == true)) {
                    // The job runs in coroutineScope rather than in mapLatest's coroutine, so a
                    // newer upstream value cancels only the waiting here, not the attempt itself.
                    reconnectJob = coroutineScope.async {
                        autoconnect()
                    }
                    attemptCount++
                    ReconnectState.Reconnecting
                } else if (reconnectJob != null && reconnectJob?.isCancelled != true && reconnectJob?.await()?.state != AutoConnectState.ERROR) {
                    ReconnectState.Reconnecting
                } else {
                    delay(reconnectDelay)

                    // Only ConnectionLostStatus carries an error. DisconnectedStatus yields null,
                    // which selects the second log message.
                    val throwable = (connectionStatus as? ConnectionLostStatus)?.error

                    if (throwable != null) {
                        LoggerHolder.logRemote(
                            throwable = throwable,
                            remoteLog = true,
                            properties = mapOf("product" to ioTDevice.product?.id.orEmpty()),
                        ) {
                            "IoT Client Disconnected"
                        }
                    } else {
                        LoggerHolder.logRemote(
                            remoteLog = true,
                            properties = mapOf("product" to ioTDevice.product?.id.orEmpty()),
                        ) {
                            "IoT Client Reconnection Failed"
                        }
                    }
                    appStateEmitter.clearEvents(SaveStatus.NetworkError)
                    ReconnectState.UnableToAutoConnect(throwable)
                }
            } else if (reconnectJob != null || connectionStatus is ConnectingStatus || connectionStatus is ReconnectingStatus) {
                ReconnectState.Reconnecting
            } else {
                // No reconnect state applies here, so null is emitted.
                null
            }
        }

    // Failures other than a real cancellation are turned into an ERROR result.
    private suspend fun autoconnect() =
        runCatching {
            autoConnectHelper.attemptToConnect(ioTDevice.macAddress)
        }.rethrowIfError()
        .onFailure {
            if (it.isRealCancellation()) throw it
        }.getOrElse {
            AutoConnectResult(exception = it, state = AutoConnectState.ERROR)
        }
}
