/*
 * Passes on only states that are playing REMOTE with the expected sound id, and silently drops all
 * others.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.protocol.shadow.Playing
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayingMatchCollector<T>(
    private val downstream: FlowCollector<T>,
    private val soundContentId: Long?,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val state = value as NightlightDeviceState
        // A null expected id matches only states whose sound id is also null.
        if (soundContentId == state.soundId && state.playing == Playing.REMOTE) {
            downstream.emit(value)
        }
    }
}
