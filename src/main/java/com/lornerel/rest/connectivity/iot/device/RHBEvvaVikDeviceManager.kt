package com.lornerel.rest.connectivity.iot.device

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

private const val NUMBER_POSSIBLE_PLAY_NEXT_ACTION_STRINGS = 4
/**
 * Waits for the first state whose playNext matches every non-null argument, after skipping
 * ignoreFirstCount matches. Upstream errors are swallowed and end the flow, so this returns null.
 */
private suspend fun HBDeviceManager.writePlayNextAwaitState(
    ignoreFirstCount: Int,
    sound: SoundContent?,
    enabled: Boolean?,
    volume: Int?,
    downscaledVolume: Int?,  // compared against the device's reported volume when a volume was requested
    @Suppress("SameParameterValue")
    ignoreVolume: Boolean?
): PlayNext? =
    device.stateFlow
        .catch {
            // ignore
        }
        .map { (it as NightlightDevice.State).playNext }
        .filter {
            // A null argument means any value matches. A null playNext fails every non-null check.
            if (sound != null && it?.sound?.id != sound.id)
                return@filter false
            if (enabled != null && it?.enabled != enabled)
                return@filter false
            // volume only enables this check. The reported value is compared with
            // downscaledVolume.
            if (volume != null && it?.sound?.volume != downscaledVolume)
                return@filter false
            if (ignoreVolume != null && it?.sound?.ignoreVolume != ignoreVolume)
                return@filter false
            true
        }
        .drop(ignoreFirstCount)
        .firstOrNull()
