/*
 * Maps each connected state to a Boolean, emitting true only for Success and false for every other
 * state.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.FlowCollector

class ConnectedSuccessCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<WhisperSetupViewModel.ConnectedState> {
    override suspend fun emit(value: WhisperSetupViewModel.ConnectedState) {
        downstream.emit(value is WhisperSetupViewModel.ConnectedState.Success)
    }
}
