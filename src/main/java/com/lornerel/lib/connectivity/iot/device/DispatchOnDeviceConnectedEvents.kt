package com.lornerel.lib.connectivity.iot.device

import kotlinx.coroutines.p2_2

/**
 * Dispatches actions for the device after it connects.
 *
 * See the [invoke] method.
 */
class DispatchOnDeviceConnectedEvents(private val manager: RHBSuperIotDeviceManager) {

    /**
     * When [connected] is true, runs the connected-event dispatch and suspends until it is done.
     */
    suspend operator fun invoke(connected: Boolean) {
        // When connected is false nothing is dispatched, and dispatchConnectedEvents is never
        // called.
        if (connected) {
            p2_2.c(
                dispatchConnectedEvents(manager)
            )
        }
    }
}
