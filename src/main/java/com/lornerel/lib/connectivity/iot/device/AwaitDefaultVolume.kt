/*
 * Suspends until the holder's state flow has reported the default volume ignoreFirstCount + 1
 * times, then returns that volume. Upstream errors are swallowed, which ends the flow, so first()
 * then throws NoSuchElementException.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Wait until the device reports default volume, skipping the first [ignoreFirstCount] matches. */
internal suspend fun awaitDefaultVolume(
    holder: NightlightStateHolder<NightlightDeviceState>,
    ignoreFirstCount: Int,
): Int =
    holder.stateFlow
        .catch { /* ignore errors */ }
        .map {
            it.volume
        }.filter {
            // The default is read again on every emission, not once up front.
            it == RHBEvvaVikDeviceManager.getDefaultVolume()
        }
        .drop(ignoreFirstCount)
        .first()
