/*
 * Suspends until the holder's state flow yields a PlayNext that matches the given criteria, then
 * returns it. Upstream errors go to PlayNextCatchHandler before values pass through
 * PassThroughPlayNextFlow and then MatchingPlayNextFlow.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

public suspend fun NightlightStateHolder<NightlightDeviceState>.writePlayNextAwaitMatchingState(
    ignoreFirstCount: Int,
    sound: SoundContent?,
    enabled: Boolean?,
    volume: Int?,
    downscaledVolume: Int?,
    ignoreVolume: Boolean?,
): PlayNext {
    // drop counts only values that already matched, so ignoreFirstCount 1 returns the second
    // match. first() then cancels collection, and it throws NoSuchElementException if the flow
    // ends without one.
    return PassThroughPlayNextFlow(
        upstream = stateFlow().catch(
            PlayNextCatchHandler()
        )
    ).let { flow ->
        MatchingPlayNextFlow(
            upstream = flow,
            sound = sound,
            enabled = enabled,
            volume = volume,
            downscaledVolume = downscaledVolume,
            ignoreVolume = ignoreVolume,
        )
    }.drop(
        count = ignoreFirstCount
    ).first()
}
