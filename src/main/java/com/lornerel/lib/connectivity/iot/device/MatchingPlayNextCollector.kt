/*
 * Forwards a value downstream only if it matches each given criterion: sound id, enabled flag,
 * sound volume equal to downscaledVolume, and ignoreVolume flag. A null criterion is skipped.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.coroutines.flow.FlowCollector

internal class MatchingPlayNextCollector<T>(
    private val downstream: FlowCollector<T>,
    private val sound: SoundContent?,
    private val enabled: Boolean?,
    private val volume: Int?,
    private val downscaledVolume: Int?,
    private val ignoreVolume: Boolean?,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // A null value fails the sound, enabled and ignoreVolume checks whenever they are set.
        val next: PlayNext? = value as PlayNext?
        if (sound != null && next?.sound?.id != sound.id) {
            return
        }
        if (enabled != null && next?.enabled != enabled) {
            return
        }
        // A requested volume is matched against its downscaled value.
        if (volume != null && next?.sound?.volume != downscaledVolume) {
            return
        }
        if (ignoreVolume != null && next?.sound?.ignoreVolume != ignoreVolume) {
            return
        }
        downstream.emit(value)
    }
}
