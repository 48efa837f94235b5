/*
 * Handles a failure in the connected-state flow by rethrowing it wrapped in an
 * IllegalStateException, emitting nothing.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import kotlinx.coroutines.flow.FlowCollector

class ConnectedDeviceStateErrorHandler {
    suspend fun invoke(
        collector: FlowCollector<WhisperSetupViewModel.ConnectedState>,
        cause: Throwable
    ) {
        throw IllegalStateException("Couldn't get device state", cause)
    }
}
