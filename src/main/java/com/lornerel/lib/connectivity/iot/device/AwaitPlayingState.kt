/*
 * Waits on the holder's state flow for a state that is playing the requested sound remotely.
 */
package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder

/**
 * Skipping happens after filtering, so with ignoreFirstCount 1 the second matching state is
 * returned. If an error ends the flow first, first() throws NoSuchElementException.
 */
internal suspend fun NightlightStateHolder<NightlightDeviceState>.awaitPlayingState(
    ignoreFirstCount: Int,
    soundContentId: Long?,
): NightlightDeviceState = stateFlow
    .catch { CatchAwaitError().handle(this, it) }
    .run { PlayingMatchFlow(NightlightStateFlow(this), soundContentId) }
    .drop(ignoreFirstCount)
    .first()
