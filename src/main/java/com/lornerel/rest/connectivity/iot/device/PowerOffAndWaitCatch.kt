package com.lornerel.rest.connectivity.iot.device

import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the collector and cause in the order a catch handler receives them.
 */
class PowerOffAndWaitCatch {
    // Upstream failures are swallowed without emitting anything
    suspend operator fun invoke(flow: FlowCollector<NightlightDevice.State>, throwable: Throwable) {
    }
}
