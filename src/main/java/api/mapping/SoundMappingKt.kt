/*
 * Builds the API Sound for a step sound, taking its until value and its seconds from a
 * PlaybackDuration.
 */
package api.mapping

import app.common.PlaybackDuration
import app.routine.StepSound2
import app.routine.toDurationType
import co.vallenor.rest.data.api.model.Sound
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedContentfulId
import co.vallenor.rest.domain.model.resolvedHatchId

/**
 * A finite duration gives its own seconds and an indefinite one gives 0. Track end gives a
 * wind-down's own length, and 0 for any other content.
 */
private fun contentDurationOf(content: SoundContent2, duration: PlaybackDuration): Int = when (duration) {
    is PlaybackDuration.FiniteDuration -> duration.seconds
    PlaybackDuration.IndefiniteDuration -> 0
    PlaybackDuration.TrackEndDuration -> if (content is SoundContent2.WindDown) content.durationSecs else 0
}

/**
 * url is set only when the content holds a sound URL.
 */
internal fun StepSound2.toSound(duration: PlaybackDuration) = Sound(
    id = content.contentId.resolvedHatchId(),
    contentfulId = content.contentId.resolvedContentfulId(),
    volume = volume,
    url = (content as? SoundContent2.SoundUrlHolder)?.soundUrl,
    until = duration.toDurationType().value,
    duration = contentDurationOf(content, duration),
    ignore = !triggerOnDevice,
)
