/*
 * Holds what the player shows for one sound: track, optional channel, image, mode, volume and
 * channel name.
 */
package app.playing

import app.common.UrlProvider
import app.routine.WindDownMode
import co.vallenor.rest.domain.model.SoundContent2

data class PlayingSound(
    val channelContentId: Long? = null,
    val trackContentId: Long,
    val trackName: String,
    val imageUrl: UrlProvider? = null,
    val type: WindDownMode,
    val volume: Int,
    val channelName: String?
) {
    /**
     * Computed once at construction from trackContentId via SoundContent2.isDefaultId.
     */
    val isTrackValid = SoundContent2.isDefaultId(trackContentId)
}
