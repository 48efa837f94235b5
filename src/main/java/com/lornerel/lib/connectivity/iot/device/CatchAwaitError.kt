package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits nothing, so after an upstream error first() throws NoSuchElementException.
 */
internal class CatchAwaitError {
    // Upstream errors are swallowed; the flow simply completes.
    suspend fun handle(
        collector: FlowCollector<NightlightDeviceState>,
        cause: Throwable,
    ) {
    }
}
