/*
 * Drives a headphone-to-lamp connection screen as a StateFlow of view states. A replaying trigger
 * starts one connection attempt at construction and another on each retry, and transformLatest
 * cancels any attempt still running. Each attempt shows the connecting state and calls the connect
 * use case once. On success it waits up to ten seconds for a valid battery level for this MAC
 * address; a false result or an exception gives the error state.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.usecase.peripheral.ConnectToHeadphones
import co.vallenor.util.extensions.ItemTimeoutException
import co.vallenor.util.extensions.delayFlowResults
import co.vallenor.util.extensions.firstEmitTimeout
import co.vallenor.util.extensions.flatMapLatestTimeoutFix
import com.lornerel.rest.R
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import logging.Logger2

class WhisperConnectViewModel(
    params: Params,
    private val connectToHeadphones: ConnectToHeadphones,
    private val deviceStateEmitter: DeviceStateEmitter
) : ViewModel() {

    private val whisperMacAddress: String = params.whisperMacAddress
    private val whisperName: String = params.whisperName

    /**
     * Built once at construction, so the lamp name is the one current then and later renames do
     * not appear here.
     */
    private val connectingState = ViewState.Connecting(
        title = StringSource.resource(
            R.string.connecting_headphones_to_lamp,
            whisperName,
            deviceStateEmitter.combinedState.value.name,
        ),
        drawable = IconResource.drawable(R.drawable.graphic_pairing_headband),
    )

    /**
     * The extra buffer slot lets tryEmit in retry store a signal instead of failing while the
     * collector is busy.
     */
    private val connectTrigger = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)

    /**
     * onStart emits a first Unit so an attempt runs without any retry call, and Eagerly starts
     * collecting in viewModelScope at construction, so connecting begins before any UI subscribes.
     */
    val state: StateFlow<ViewState> = connectTrigger
        .onStart { emit(Unit) }
        .transformLatest { attemptConnection() }
        .catch {
            // This catch sees only exceptions that escape attemptConnection's inner catch. After
            // it the flow completes, so later retry signals start no new attempt.
            Logger2.instance.error(
                it,
                function = {
                    "Failed trying to connect to whisper.  Should have been caught earlier so it is likely serious"
                },
                throwable = true,
                properties = mapOf("WhisperName" to whisperName, "WhisperMac" to whisperMacAddress)
            )
            emit(errorState)
        }
        .delayFlowResults(delay = 3.seconds)
        .stateIn(
            viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = connectingState
        )

    /**
     * Like connectingState, this captures the lamp name once, at construction.
     */
    private val errorState = ViewState.Error(
        title = StringSource.resource(R.string.oops_connection_failed),
        body = StringSource.resource(
            R.string.unable_to_connect_headphones_to_lamp,
            whisperName,
            deviceStateEmitter.combinedState.value.name,
        ),
        IconResource.drawable(R.drawable.graphic_no_internet),
    )

    /**
     * emitAll keeps this suspended until the inner flow ends, which is what lets transformLatest
     * cancel it when retry fires.
     */
    private suspend fun FlowCollector<ViewState>.attemptConnection() {
        emit(connectingState)

        // asFlow turns the suspend function reference into a flow that calls it once on collection
        // and emits its Boolean result.
        emitAll(
            ::connectHeadphones.asFlow()
                .flatMapLatestTimeoutFix { connected ->
                    if (connected) {
                        // Can keep emitting a new Success state for each changed battery value
                        // until the attempt is cancelled.
                        successWithBatteryFlow()
                    } else {
                        // A false result ends the attempt on the error screen until retry starts
                        // another.
                        flowOf(errorState)
                    }
                }
                .catch {
                    Logger2.instance.error(
                        it,
                        function = {
                            "Failed trying to connect to whisper.  Should have been caught earlier so it is likely serious"
                        },
                        throwable = true,
                        properties = mapOf(
                            "WhisperName" to whisperName,
                            "WhisperMac" to whisperMacAddress
                        )
                    )
                    // Covers failures from the connect call and from the battery flow, including
                    // the non-timeout exceptions it rethrows.
                    emit(errorState)
                }
        )
    }

    private suspend fun connectHeadphones() =
        connectToHeadphones(whisperMacAddress, whisperName)


    /**
     * Built on each call, so it reads the lamp name current at that moment. A null batteryLevel
     * means no valid level arrived in time.
     */
    private fun createSuccessState(batteryLevel: Float?) = ViewState.Success(
        title = StringSource.resource(
            R.string.headphones_ready_to_use,
            whisperName
        ),
        subtitle = StringSource.resource(
            R.string.headphones_are_now_connected,
            whisperName,
            deviceStateEmitter.combinedState.value.name,
            StringSource.resource(R.string.whisper)
        ),
        drawable = IconResource.drawable(R.drawable.graphic_pairing_headband),
        batteryLevel = batteryLevel,
    )

    /**
     * Only states whose selected headphone has this MAC address count. For example, 0.8 gives a
     * Success, 1.2 or null is dropped, and a repeated 0.8 is suppressed.
     */
    private fun successWithBatteryFlow() = deviceStateEmitter.headphonesState
        .filterNotNull()
        .filter { it.selectedHeadphone?.macAddress == whisperMacAddress }
        // Only battery levels within 0..1 are accepted
        .mapNotNull { it.battery?.takeIf { battery -> battery in 0f..1f } }
        .distinctUntilChanged()
        .map { createSuccessState(it) }
        .firstEmitTimeout(10.seconds)
        .catch {
            // Other exceptions are rethrown so attemptConnection's catch logs them and shows the
            // error state.
            when (it) {
                // If we didn't get a battery value after 10 seconds, report connection success without battery level instead
                is ItemTimeoutException -> emit(createSuccessState(null))
                else -> throw it
            }
        }

    /**
     * The signal reaches transformLatest, which cancels a running attempt and starts a fresh one
     * that first shows the connecting state.
     */
    fun retry() {
        connectTrigger.tryEmit(Unit)
    }

    data class Params(
        val whisperMacAddress: String,
        val whisperName: String,
    )

    sealed interface ViewState {

        data class Connecting(
            val title: StringSource,
            val drawable: IconResource
        ) : ViewState

        data class Success(
            val title: StringSource,
            val subtitle: StringSource,
            val drawable: IconResource,
            val batteryLevel: Float?
        ) : ViewState

        data class Error(
            val title: StringSource,
            val body: StringSource,
            val drawable: IconResource
        ) : ViewState
    }
}
