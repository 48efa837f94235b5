package com.lornerel.lib.connectivity.iot.device

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.shadow.superIot.SuperIotShadowPayload
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first

/**
 * Suspending function that waits for a [NightlightDeviceState] matching the expected playback state.
 *
 * Errors of the holder's state flow are ignored, each value is cast to [NightlightDeviceState] and filtered by
 * [PlayStateFilterFlow]; the first [ignoring] matching states are skipped and the next one is returned.
 *
 * @property holder the holder whose state flow is observed
 * @property ignoring number of matching states to skip
 * @property payload the shadow payload whose reported values the state must match
 * @property soundContentId optional sound content ID to match against
 * @property colorContentId optional color content ID to match against
 */
internal class AwaitMatchingPlayState(
    private val holder: NightlightStateHolder<NightlightDeviceState>,
    private val ignoring: Int,
    private val payload: SuperIotShadowPayload,
    private val soundContentId: Long?,
    private val colorContentId: Long?
) {
    suspend operator fun invoke(): NightlightDeviceState {
        // The catch sits upstream of the cast and filter, so a cast failure still propagates. If
        // the state flow errors before a match arrives, the flow ends quietly and first() throws
        // NoSuchElementException. Because drop follows the filter, ignoring = 2 skips two matching
        // states, not two raw ones.
        val states = PlayStateFilterFlow(
            PlayStateCastFlow(holder.stateFlow.catch(awaitMatchingPlayStateCatch)),
            payload,
            soundContentId,
            colorContentId
        ).drop(ignoring)

        // Collect until first match is posted
        return states.first()
    }
}
