/*
 * Suspends until the state flow reports a NEVER toddler-lock turn-on mode for the
 * (ignoreFirstCount + 1)th time, then returns it. States with no mode don't count, so with
 * ignoreFirstCount 1 the second NEVER is returned.
 */
package com.lornerel.lib.connectivity.iot.device

import co.vallenor.rest.domain.device.state.TurnOnMode
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import timber.log.Timber

/**
 * Returns the first [NightlightDeviceState.toddlerLockTurnOnMode] from [NightlightStateHolder.stateFlow] whose value
 * is [TurnOnMode.NEVER], skipping the first [ignoreFirstCount] such matches.
 */
suspend fun awaitToddlerLockTurnOnMode(stateHolder: NightlightStateHolder<NightlightDeviceState>, ignoreFirstCount: Int): TurnOnMode =
    stateHolder.stateFlow
        .catch { cause ->
            Timber.e(cause)
            // Rethrowing after logging lets the original error reach first(). Swallowing it would
            // end the flow empty, and first() would throw NoSuchElementException instead.
            throw cause
        }
        .mapNotNull { it.toddlerLockTurnOnMode }
        .filter { it == TurnOnMode.NEVER }
        .drop(ignoreFirstCount)
        .first()
