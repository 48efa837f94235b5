/*
 * Re-emits only the upstream PlayNext values that pass every filter supplied as non-null; a null
 * filter argument turns its check off.
 */
package app.device.connectivity

import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Flow that emits the [PlayNext?][PlayNext] values from [upstream] matching every non-null
 * filter. The sound volume is compared with [volume] whenever [volumeFilter] is set.
 */
internal class FilteredPlayNextFlow(
    private val upstream: Flow<PlayNext?>,
    private val sound: SoundContent?,
    private val enabled: Boolean?,
    private val volumeFilter: Int?,
    private val volume: Int?,
    private val ignoreVolume: Boolean?,
) : Flow<PlayNext?> {
    override suspend fun collect(collector: FlowCollector<PlayNext?>) {
        // Returning from this lambda skips only the current value, and upstream collection goes
        // on.
        upstream.collect { it ->
            when {
                // A null upstream value makes the left side null, so it fails any check whose
                // filter value is non-null.
                sound != null && it?.sound?.id != sound.id -> return@collect
                enabled != null && it?.enabled != enabled -> return@collect
                // Only whether volumeFilter is set gates this check, and the sound volume is
                // compared with volume.
                volumeFilter != null && it?.sound?.volume != volume -> return@collect
                ignoreVolume != null && it?.sound?.ignoreVolume != ignoreVolume -> return@collect
                else -> collector.emit(it)
            }
        }
    }
}
