package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.domain.protocol.shadow.Playing
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.firstOrNull

/**
 *
 * Waits for the device to report [Playing.NONE], skipping the first [ignoreFirstCount] matches.
 * Returns null if the state flow fails or completes first.
 *
 */
class PowerOffAwaitMatchingState(
    private val manager: HBDeviceManager<*>,
    private val ignoreFirstCount: Int
) {
    /**
     * drop comes after the filter, so it skips matches, not raw states: with ignoreFirstCount = 1
     * the second Playing.NONE is returned. A negative count throws.
     */
    suspend operator fun invoke(): Playing?
        = manager.device.stateFlow
            .catch { PowerOffAwaitCatch()(this, it) }
            .let { PowerOffAwaitMap(flow = it) }
            .let { PowerOffAwaitFilter(flow = it) }
            .drop(ignoreFirstCount)
            .firstOrNull()
}
