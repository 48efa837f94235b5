package app.device.connectivity

import app.device3.FlowStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.drop as dropFlow
import kotlinx.coroutines.flow.first

/**
 * Suspends until the holder's state changes yield a matching volume, ignoring upstream
 * errors and skipping the first [dropCount] matches.
 */
internal suspend fun volumeMatchSuspend(holder: FlowStateHolder, dropCount: Int): Int =
    holder.stateChanges
        .catch { }
        .let(::VolumeStateFlow)
        .let(::VolumeMatchFlow)
        .drop(dropCount)
        .first()
