package com.lornerel.rest.connectivity.iot.device

import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles only stateFlow errors upstream; failures in the map or filter stages propagate.
 */
class PowerOffAwaitCatch {
    // Errors are swallowed so the flow just completes and the wait yields null
    suspend operator fun invoke(
        collector: FlowCollector<*>,
        exception: Throwable
    ) { }
}
