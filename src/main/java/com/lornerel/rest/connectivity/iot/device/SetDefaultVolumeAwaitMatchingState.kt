package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.connectivity.HBDeviceManager
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.firstOrNull

/**
 *
 * Waits for the device to report the default volume, skipping the first [ignoreFirstCount] matches.
 * Returns null if the state flow fails or completes first.
 *
 */
class SetDefaultVolumeAwaitMatchingState(
    private val manager: HBDeviceManager<*>,
    private val ignoreFirstCount: Int
) {
    /**
     * drop follows the filter, so only default-volume reports are skipped: with ignoreFirstCount =
     * 2 the third such report is returned. A negative count throws.
     */
    suspend operator fun invoke(): Int?
        = manager.device.stateFlow
            .catch { SetDefaultVolumeAwaitCatch()(this, it) }
            .let { SetDefaultVolumeAwaitMap(
                flow = it
            ) }
            .let { SetDefaultVolumeAwaitFilter(
                flow = it
            ) }
            .drop(ignoreFirstCount)
            .firstOrNull()
}
