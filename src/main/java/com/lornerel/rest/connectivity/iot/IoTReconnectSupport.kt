/*
 * Watches network state and IoT client connection events together and turns each settled pair into
 * a ReconnectionState, starting an automatic reconnect only on the first drop after a reset. The
 * combined stream is debounced and mapped with mapLatest, so a newer pair cancels any wait still
 * running for an older one. The flow and the reconnect job share two mutable fields:
 * reconnectAttempts and autoConnectJob. These are cleared whenever the client connects or the
 * network is lost. autoConnect wraps the connect helper in a performance metric and turns any
 * failure other than cancellation into an error result.
 */
package com.lornerel.rest.connectivity.iot

import bi.AutoConnectResult
import app.common.DefaultCoroutineScope
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.SaveStatus
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapFailure
import co.vallenor.util.kotlin.toOperationResult
import com.lornerel.rest.analytics.performance.AppPerformanceMetrics
import com.lornerel.rest.domain.model.autoConnect.AutoConnectState
import com.lornerel.rest.feature.autoConnect.AutoConnectHelper
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import l5.ConnectionManager
import l5.ConnectionManager.ConnectionEvent
import logging.Logger
import network.NetworkStateRepository
import network.NetworkStateRepository.NetworkState

/**
 * iotClient and networkStateRepository are used only to build reconnectionState, so they are not
 * kept as fields.
 */
internal class IoTReconnectSupport(
    iotClient: ConnectionManager,
    networkStateRepository: NetworkStateRepository,
    private val ioTDevice: IoTDevice,
    private val appStateEmitter: AppStateEmitter,
    private val coroutineScope: DefaultCoroutineScope,
    private val autoConnectHelper: AutoConnectHelper,
    private val performanceTracer: PerformanceTracer
) {

    /**
     * Each pair that passes the debounce maps to one of these states, or to null when no branch
     * applies.
     */
    sealed class ReconnectionState {
        data class Reconnected(val autoConnectResult: AutoConnectResult) : ReconnectionState()
        data class UnableToAutoConnect(val throwable: Throwable?) : ReconnectionState()
        data object NetworkError : ReconnectionState()
        data object AlreadyConnected : ReconnectionState()
        data object Reconnecting : ReconnectionState()
    }

    /**
     * combine emits nothing until both sources have emitted once, and debounce passes a pair only
     * if no newer one follows within 500 ms. For example, Disconnected followed 200 ms later by
     * Connecting evaluates only the Connecting pair.
     */
    val reconnectionState: Flow<ReconnectionState?> =
        networkStateRepository.networkState
            .distinctUntilChanged()
            .combine(iotClient.connectionEvents.distinctUntilChanged()) { networkState, connectionEvent -> networkState to connectionEvent }
            .debounce(500L)
            .mapLatest { (networkState, connectionEvent) ->
                val autoConnectJob = autoConnectJob
                // Branches are tried in order and the first match wins. With the network
                // Connected, the event Disconnected and a job still running, the first branch
                // reports Reconnecting and no second job is started.
                when {
                    // Network is connected and a reconnection job is running
                    networkState == NetworkState.Connected && autoConnectJob != null && !autoConnectJob.isCompleted -> {
                        if (connectionEvent == ConnectionEvent.Connected) {
                            // If a newer pair arrives, mapLatest cancels only this wait; the job
                            // itself runs in coroutineScope and keeps going.
                            val result = autoConnectJob.await()
                            if (result != null) {
                                reconnectAttempts = 0
                                this.autoConnectJob = null
                                // The result is whatever the job returned, which can be the ERROR
                                // result built in autoConnect.
                                ReconnectionState.Reconnected(result)
                            } else {
                                ReconnectionState.Reconnecting
                            }
                        } else {
                            ReconnectionState.Reconnecting
                        }
                    }
                    // Client is connected and there is not a reconnection job running
                    connectionEvent == ConnectionEvent.Connected && (autoConnectJob == null || autoConnectJob.isCompleted) -> {
                        reconnectAttempts = 0
                        this.autoConnectJob = null
                        ReconnectionState.AlreadyConnected
                    }
                    // Device is disconnected from the network, keep the client in disconnected state
                    networkState == NetworkState.Disconnected -> {
                        // Losing the network cancels any running attempt and resets the counter,
                        // so one attempt is allowed again once the network returns.
                        reconnectAttempts = 0
                        autoConnectJob?.cancel()
                        this.autoConnectJob = null
                        // Wait first so that a newer state arriving in the meantime cancels
                        // this before the app state is changed
                        delay(RETRY_DELAY)
                        appStateEmitter.emit(SaveStatus.NetworkError)
                        ReconnectionState.NetworkError
                    }
                    // Client connection failed or dropped while the network is available
                    connectionEvent is ConnectionEvent.ConnectionFailed || connectionEvent == ConnectionEvent.Disconnected -> {
                        // Only one attempt is allowed per reset. On the first drop the counter
                        // goes from 0 to 1 and a job starts. If the client is still down after the
                        // job completes, the next pair falls to the else branch and reports
                        // UnableToAutoConnect.
                        if (reconnectAttempts < 1 && (autoConnectJob == null || autoConnectJob.isCompleted)) {
                            // async starts the job immediately in the injected scope rather than
                            // in the collector, so cancelling this mapLatest block does not stop
                            // it.
                            this.autoConnectJob = coroutineScope.async {
                                autoConnect()
                            }
                            reconnectAttempts++
                            ReconnectionState.Reconnecting
                        } else {
                            if (autoConnectJob != null && !autoConnectJob.isCompleted) {
                                // It means that the reconnection process is already running
                                ReconnectionState.Reconnecting
                            } else {
                                // Reconnection attempts has been exceeded, so keep the client disconnected
                                delay(RETRY_DELAY)
                                // Only ConnectionFailed carries a throwable. A plain Disconnected
                                // yields null here, which selects the second log message.
                                val mqttFailed =
                                    (connectionEvent as? ConnectionEvent.ConnectionFailed)?.throwable
                                if (mqttFailed != null) {
                                    Logger.e(
                                        throwable = mqttFailed,
                                        remoteLog = true,
                                        properties = mapOf("product" to ioTDevice.hbProduct.id)
                                    ) {
                                        "IoT Client Disconnected"
                                    }
                                } else {
                                    Logger.e(
                                        remoteLog = true,
                                        properties = mapOf("product" to ioTDevice.hbProduct.id)
                                    ) {
                                        "IoT Client Reconnection Failed"
                                    }
                                }
                                appStateEmitter.emit(SaveStatus.NetworkError)
                                ReconnectionState.UnableToAutoConnect(mqttFailed)
                            }
                        }
                    }
                    // A reconnection job exists, or the client is connecting or closing
                    autoConnectJob != null || connectionEvent is ConnectionEvent.Connecting || connectionEvent is ConnectionEvent.Closed -> {
                        ReconnectionState.Reconnecting
                    }
                    // Nothing to report
                    else -> null
                }
            }

    /**
     * Incremented only when a job is started, and set back to 0 on every connected, reconnected or
     * network-lost outcome.
     */
    private var reconnectAttempts = 0
    /**
     * Holds the single in-flight reconnect, or a completed one until a branch clears it.
     */
    private var autoConnectJob: Deferred<AutoConnectResult?>? = null

    /**
     * Returns a result for any failure except cancellation. The metric may be null, and every
     * metric call is skipped in that case.
     */
    private suspend fun autoConnect(): AutoConnectResult {
        return runCatching {
            val performanceMetric =
                performanceTracer.createPerformanceMetric(AppPerformanceMetrics.Reconnect, null)
            val connectResult = runCatching {
                performanceMetric?.start()
                autoConnectHelper.connect(
                    ioTDevice.macAddress,
                    performanceMetric
                )
            }
            connectResult.toOperationResult().onFailure { error ->
                performanceMetric?.setStatus(
                    if (error.isCancellation) {
                        PerformanceMetric.Result.UserAbandonment
                    } else {
                        // The argument of the safe call on setStatus is evaluated only when the
                        // metric is non-null, so this plain call is reached only then.
                        performanceMetric.addAttribute(
                            "error-message",
                            error.message.orEmpty()
                        )
                        PerformanceMetric.Result.Failure(error)
                    }
                )
            }.onSuccess {
                performanceMetric?.setStatus(PerformanceMetric.Result.Success)
            }
            // Rethrowing lets the outer runCatching capture the same failure and build the ERROR
            // result from it.
            connectResult.getOrThrow()
        }.unwrapFailure()
            .onFailure { error ->
                // Cancellation must reach the caller instead of becoming an error result
                if (error.isCancellation) throw error
            }
            .getOrElse { AutoConnectResult(throwable = it, state = AutoConnectState.ERROR) }
    }

    companion object {
        /**
         * Used for both the network-lost wait and the attempts-exhausted wait, each 5 seconds.
         */
        private val RETRY_DELAY = 5.seconds
    }
}
