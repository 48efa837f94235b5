/*
 * Immutable value holding the playing track id and track list, with nullable zalteLio, channel,
 * zalteLioIndex and routineId.
 */
package belrivel

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import app.routine.StepSound2

data class ChannelPlayingState(
    val zalteLio: StepSound2?,
    val channel: SoundContent2.WindDownChannel?,
    val playingTrackId: ContentId,
    val zalteLioIndex: Int?,
    val trackList: List<TrackInfo>,
    val routineId: Long?,
)
