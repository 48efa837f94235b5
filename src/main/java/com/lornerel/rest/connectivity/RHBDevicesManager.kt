/*
 * Keeps the IoT client connection in step with the app's foreground and background state, by
 * observing lifecycle events and the client's connection status. When the app stops, it either
 * shuts down right away or, if the reconnect policy allows and a positive keep-alive is
 * configured, schedules a delayed shutdown and records when backgrounding happened. When the app
 * starts again, a background-check coroutine cancels that pending job and clears the timestamp,
 * logging whether the connection survived. Meanwhile a status collector logs connection loss that
 * happens while the delayed shutdown is pending in the background.
 */
package com.lornerel.rest.connectivity

import android.content.Context
import analytics.bridge.DebugModeLogger
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.api.AppPreferences
import app.common.DefaultCoroutineScope
import app.core.isAppForeground
import app.device.connectivity2.ReconnectPolicy
import app.device3.DeviceConnection
import app.device3.DeviceConnection.ConnectionStatus
import app.device3.ShadowDeviceFlow
import app.di.AppSettings
import extensions.orZero
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.iot.AnalyticsFlowLogger
import app.iot.IoTDeviceScopeRegistry
import logging.AppLogger
import network.NetworkStateRepository
import app.tracking.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.scope.Scope
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Needs to be registered as a lifecycle observer for ON_START and ON_STOP to reach it; other
 * events are ignored.
 */
class RHBDevicesManager(
    private val appContext: Context,
    private val iotClient: DeviceConnection,
    private val appScope: DefaultCoroutineScope,
    private val preferences: AppSettings,
    private val configRepository: AppPreferences,
    private val hatchDebugModeLogger: DebugModeLogger,
    private val ioTDeviceScopeRegistry: IoTDeviceScopeRegistry,
    private val networkStateRepository: NetworkStateRepository,
    private val keepConnectionWhenBackgrounded: ReconnectPolicy,
) : LifecycleEventObserver {

    /**
     * Set together with backgroundedAtMillis only in the keep-alive branch of onAppStopped, and
     * cleared together with it in stopBackgroundCheckAndLog; a non-null value marks a delayed
     * shutdown as pending.
     */
    private var disconnectJob: Job? = null
    private var backgroundedAtMillis: Long? = null

    init {
        // Collects for the life of appScope; distinctUntilChanged means a repeated status is
        // handled once.
        appScope.launch {
            iotClient.connectionStatusFlow
                .distinctUntilChanged()
                .onEach { onClientStatus(it) }
                .collect()
        }
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_START -> onAppStarted()
            Lifecycle.Event.ON_STOP -> onAppStopped()
            else -> {}
        }
    }

    private fun onAppStopped() {
        // Sends a background marker to the analytics logger of every active device scope,
        // whichever shutdown branch follows.
        ioTDeviceScopeRegistry.forEachActiveScope { _, scope ->
            scope.scope.get<AnalyticsFlowLogger>()
                .logMessage(AnalyticsEvent.EventCategory.Shadow, "Application Did Enter Background")
        }
        if (keepConnectionWhenBackgrounded.shouldReconnect) {
            val keepAliveSeconds = configRepository.getKeepAliveSeconds()
            // With zero or negative keep-alive nothing is scheduled and the connection is left
            // open while backgrounded.
            if (keepAliveSeconds > 0) {
                backgroundedAtMillis = System.currentTimeMillis()
                disconnectJob = appScope.launch {
                    AppLogger.logInfo { "Delaying MQTT disconnect for $keepAliveSeconds secs" }
                    delay(keepAliveSeconds.seconds.inWholeMilliseconds)
                    // The foreground check covers a return to the foreground whose cancellation of
                    // this job has not run yet.
                    if (!isAppForeground(appContext)) {
                        AppLogger.logInfo { "Background check reached, disconnecting from MQTT" }
                        launchShutdown()
                    }
                }
            } else
                AppLogger.log { "Ignore disconnect on app backgrounded, Audio Monitor is running..." }
        } else {
            launchShutdown()
        }
        // Runs on every stop, after the shutdown decision.
        hatchDebugModeLogger.uploadPendingLogs(preferences.memberId)
    }

    private fun onAppStarted() {
        AppLogger.logInfo(
            properties =
            mapOf(
                "IoTClientStatus" to iotClient.connectionStatus,
                "NetworkState" to networkStateRepository.networkState.value.toString(),
            ),
        ) { "App Entered Foreground" }

        stopBackgroundCheckAndLog()
        ioTDeviceScopeRegistry.forEachActiveScope { _, scope ->
            scope.scope.get<AnalyticsFlowLogger>()
                .logMessage(AnalyticsEvent.EventCategory.Shadow, "Application Will Enter Foreground")
        }
    }

    private fun onClientStatus(clientStatus: ConnectionStatus) {
        // Only loss seen while a delayed shutdown is pending and the app is in the background is
        // logged, for example a loss 40 s after backgrounding logs Elapsed Millis 40000.
        if (disconnectJob != null && !isAppForeground(appContext)) {
            if (clientStatus is ConnectionStatus.ConnectionLostStatus) {
                val msg = clientStatus.error?.message
                val elapsedMillis = System.currentTimeMillis() - backgroundedAtMillis.orZero()

                AppLogger.logInfo(
                    remoteLog = true, properties =
                    buildMap {
                        // The key is added only when an error exists, so an error with a null
                        // message is logged as an empty string.
                        if (clientStatus.error != null) {
                            put("Error Message", msg ?: "")
                        }
                        put("Elapsed Millis", elapsedMillis)
                    },
                ) { "Delayed MQTT Disconnect while in background" }
            }
        }
    }

    private fun launchShutdown() = appScope.launch { shutdownSuspend() }

    private suspend fun shutdownSuspend() {
        // Wait for every active device's shadow flow to finish before disconnecting the client
        coroutineScope {
            val registry = ioTDeviceScopeRegistry
            // initialSize is only a capacity hint; devices whose findScope returns null are
            // skipped.
            val scopes = ArrayList<Scope>(registry.initialSize)
            registry.forEachActiveScope { device, scope ->
                scope.findScope()?.let { scopes.add(it) }
            }
            // Waits on all shadow flows in parallel, and coroutineScope returns only after every
            // one has completed; a failure in one cancels the rest.
            scopes.map { scope ->
                async {
                    scope.get<ShadowDeviceFlow<*, *>>().awaitCompletion()
                }
            }
                .awaitAll()
        }
        // Real cancellations are rethrown so the caller's cancellation is not swallowed; other
        // failures are only logged.
        runCatching { iotClient.isConnected() }.rethrowIfError()
            .onFailure { if (it.isRealCancellation()) throw it }
            .onFailure {
                AppLogger.logError(throwable = it) { "Error disconnecting" }
            }
    }

    private fun stopBackgroundCheckAndLog() {
        // The state reset below happens inside this coroutine, so it runs only after the first
        // status value arrives rather than right when onAppStarted returns.
        appScope.launch(Dispatchers.Main) {
            if (iotClient.connectionStatusFlow.first() == ConnectionStatus.ConnectedStatus) {
                val elapsedMillis = (System.currentTimeMillis() - backgroundedAtMillis.orZero()).milliseconds
                val keepAlive = configRepository.getKeepAliveSeconds().seconds

                AppLogger.logInfo(
                    remoteLog = true, properties =
                    buildMap {
                        if (elapsedMillis.inWholeMilliseconds > 0) put(
                            "Elapsed Millis",
                            elapsedMillis,
                        )
                        // With a 60 s keep-alive and a resume 90 s after backgrounding, 90 s
                        // exceeds 60 s, so the flag is added.
                        if (elapsedMillis > keepAlive) put("OverKeepAliveDuration", true)
                    },
                ) { "App Resumed While MQTT still connected" }
            }
            // Cancels a pending delayed shutdown; a job that already finished is left alone.
            disconnectJob?.takeIf { !it.isCompleted }?.cancel()
            backgroundedAtMillis = null
            disconnectJob = null
        }
    }
}
