/*
 * Picks the content id for what the device is playing. A routine gives its sound's content id and
 * remote playback gives the sound state's content id. No playing state or an alarm gives null.
 */
package belrivel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.device.state.PlayingState
import co.vallenor.rest.domain.model.ContentId

internal class UpsellPromptFunction : suspend (DeviceState.CombinedState) -> ContentId? {
    override suspend fun invoke(combinedState: DeviceState.CombinedState): ContentId? {
        return when (val playingState = combinedState.playingState) {
            is PlayingState.PlayingRoutine -> playingState.sound?.content?.contentId
            PlayingState.Remote -> combinedState.soundState?.soundContent?.contentId
            null, PlayingState.Alarm -> null
        }
    }
}
