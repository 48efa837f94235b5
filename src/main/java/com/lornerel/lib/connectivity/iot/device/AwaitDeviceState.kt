package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Collects state updates from [stateHolder]. For each update the current
 * [RHBSuperIotDeviceManager.state] is taken, and the first matching [NightlightDeviceState]
 * is returned.
 *
 * The [ignoreFirstCount] param indicates how many matching states are skipped before one
 * is returned.
 */
internal class AwaitDeviceState(
    private val stateHolder: NightlightStateHolder<NightlightDeviceState>,
    private val ignoreFirstCount: Int,
    private val manager: RHBSuperIotDeviceManager
) {

    /**
     * If the upstream errors or completes before enough matches arrive, first() throws
     * NoSuchElementException; a negative ignoreFirstCount makes drop throw
     * IllegalArgumentException.
     */
    suspend operator fun invoke() = stateHolder
        .stateFlow()
        .catch {
            // Upstream errors are swallowed and end the flow
        }
        .map {
            // The emitted value is discarded; manager.state is read at each emission instead.
            manager.state
        }.filter {
            // Only states with this clock brightness and the flag set in clockFlags match
            (it.clockBrightness == 429562265 &&
                    it.clockFlags?.isFlag4() == true)
        }.drop(ignoreFirstCount) // Skip the first N matching values
        .first()
}
