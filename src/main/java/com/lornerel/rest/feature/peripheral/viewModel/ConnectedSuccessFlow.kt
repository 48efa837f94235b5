/*
 * Turns connected states into Booleans that say whether each one is Success, collecting upstream
 * through ConnectedSuccessCollector.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectedSuccessFlow(
    private val upstream: Flow<WhisperSetupViewModel.ConnectedState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ConnectedSuccessCollector(collector))
    }
}
