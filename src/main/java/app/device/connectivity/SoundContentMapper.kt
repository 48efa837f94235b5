package app.device.connectivity

import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedDuration
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.resolvedSoundUrl
import app.routine.DurationType
import com.lornerel.lib.domain.protocol.shadow.SoundContent

/**
 * Converts [sound] to a [SoundContent] instance.
 *
 * Sounds with a resolved duration of zero or less are treated as indefinite; all
 * others use [DurationType.UNTIL_TRACK_ENDS].
 *
 * @param sound The sound model to convert.
 * @param volume Volume to embed in the payload; defaults to `null` (not provided).
 */
internal fun toSoundContent(sound: SoundContent2, volume: Int? = null): SoundContent {
  val duration = sound.resolvedDuration()
  // A duration of zero or less selects INDEFINITE: 0 gives INDEFINITE, 180 gives UNTIL_TRACK_ENDS.
  // The raw duration is still sent unchanged below.
  val until = if (sound.resolvedDuration() <= 0) DurationType.INDEFINITE else DurationType.UNTIL_TRACK_ENDS
  val id = sound.contentId.resolvedHatchId()
  return SoundContent(
    id = id,
    volume = volume,
    url = sound.resolvedSoundUrl(),
    _until = until.value,
    duration = duration,
  )
}
