package app.device.connectivity

import app.device3.FlowStateHolder
import device.state.NightlightDeviceState
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.lib.domain.protocol.shadow.evvaVik.PlayNext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

/**
 * Suspends until the device reports a [PlayNext] matching all non-null filter properties,
 * ignoring upstream errors and skipping the first [dropCount] matches.
 */
internal suspend fun writePlayNextSuspend(
    holder: FlowStateHolder<NightlightDeviceState>,
    dropCount: Int,
    sound: SoundContent?,
    enabled: Boolean?,
    volumeFilter: Int?,
    volume: Int?,
    ignoreVolume: Boolean?,
): PlayNext? = holder.stateChanges
    .catch { }
    .let(::PlayNextFlow)
    .let {
        // Filtering runs before drop, so dropCount skips matching values rather than raw state
        // changes. A null filter argument accepts any value for that property.
        FilteredPlayNextFlow(it, sound, enabled, volumeFilter, volume, ignoreVolume)
    }
    .drop(dropCount)
    .first()
