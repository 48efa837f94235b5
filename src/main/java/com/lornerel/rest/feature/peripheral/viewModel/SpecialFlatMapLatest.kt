/*
 * Chooses a Boolean readiness flow from the connected flag and emits all of its values into the
 * collector. When not connected, it emits a single false. When connected, it follows the client's
 * connection events, emitting true on ConnectionReady and false on ConnectionLost and ignoring all
 * other events. An MtuRequested event seen before any ConnectionReady throws, which ends the flow
 * with an exception.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import connection.ConnectionManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class SpecialFlatMapLatest(
    private val viewModel: WhisperSetupViewModel
) {
    suspend fun invoke(collector: FlowCollector<Boolean>, connected: Boolean) {
        val flow = if (connected) {
            flow {
                // The flag is created inside the flow builder, so it resets on each collection,
                // and each new collector must see its own ConnectionReady before an MtuRequested.
                var triedRequest = false
                viewModel.connectivityClient.connectionEvents()
                    .map { event ->
                        // An MTU request is only accepted once the connection has been ready
                        when (event) {
                            ConnectionManager.ConnectionEvent.ConnectionReady -> {
                                triedRequest = true
                            }
                            ConnectionManager.ConnectionEvent.MtuRequested -> {
                                if (!triedRequest) throw Exception()
                            }
                            else -> {}
                        }
                        event
                    }
                    .collect { event ->
                        when (event) {
                            ConnectionManager.ConnectionEvent.ConnectionReady -> this.emit(true)
                            ConnectionManager.ConnectionEvent.ConnectionLost -> this.emit(false)
                            else -> {}
                        }
                    }
            }
        } else flowOf(false)
        // Suspends until the chosen flow completes, so in the connected case it lasts as long as
        // connectionEvents keeps emitting.
        collector.emitAll(flow)
    }
}
