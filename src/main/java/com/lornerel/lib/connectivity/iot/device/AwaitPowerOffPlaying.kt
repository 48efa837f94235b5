/*
 * Suspends until the holder's state flow has reported Playing.PowerOff ignoreFirstCount + 1 times
 * and returns that value. Upstream errors are swallowed, so the flow just completes and first()
 * throws NoSuchElementException.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Waits until the device reports `playing == PowerOff`, skipping the first [ignoreFirstCount] matches. */
internal suspend fun awaitPowerOffPlaying(
    holder: NightlightStateHolder<NightlightDeviceState>,
    ignoreFirstCount: Int,
): Playing =
    holder.stateFlow
        .catch { }
        .map {
            it.playing
        }
        .filter {
            // Example: with ignoreFirstCount = 1, states PowerOff, another value, PowerOff return
            // the second PowerOff.
            it is Playing.PowerOff
        }
        .drop(ignoreFirstCount)
        .first()
