/*
 * Wraps an upstream flow of NoDeviceYetSelected states so that each collection passes its values
 * through a ConnectedDeviceStateMapCollector. That collector gets the downstream collector, the
 * device list, the view model and the shared mutable state.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class ConnectedDeviceStateMapFlow(
    private val upstream: Flow<WhisperSetupViewModel.ConnectedState.NoDeviceYetSelected>,
    private val devices: List<*>,
    private val viewModel: WhisperSetupViewModel,
    private val state: MutableStateFlow<WhisperSetupViewModel.ConnectedState>
) : Flow<WhisperSetupViewModel.ConnectedState.NoDeviceYetSelected> {
    override suspend fun collect(collector: FlowCollector<WhisperSetupViewModel.ConnectedState.NoDeviceYetSelected>) {
        // Nothing runs until collect is called, and each call starts a fresh collection of
        // upstream with a new collector.
        upstream.collect(
            ConnectedDeviceStateMapCollector(
                collector,
                devices,
                viewModel,
                state
            )
        )
    }
}
