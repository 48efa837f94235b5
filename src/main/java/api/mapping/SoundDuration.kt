/*
 * Chooses the playback duration for newly selected sound content from the duration in effect
 * before it. resolveDuration branches first on the content type and then on the previous duration.
 * It calls clampDuration whenever both the content and the previous duration carry a length, so a
 * clamped result never exceeds the previous duration.
 */
package api.mapping

import app.common.PlaybackDuration
import app.common.PlaybackDuration.FiniteDuration
import app.common.PlaybackDuration.IndefiniteDuration
import app.common.PlaybackDuration.TrackEndDuration
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SoundContent2.BasicSound
import co.vallenor.rest.domain.model.SoundContent2.NoSound
import co.vallenor.rest.domain.model.SoundContent2.PrineRex2
import co.vallenor.rest.domain.model.SoundContent2.WindDown
import co.vallenor.rest.domain.model.SoundContent2.WindDownChannel
import kotlin.math.min

internal fun resolveDuration(soundContent: SoundContent2, previousDuration: PlaybackDuration): PlaybackDuration {
    return when (soundContent) {
        is WindDown ->
            when (previousDuration) {
                is FiniteDuration -> clampDuration(soundContent.durationSecs, previousDuration)
                // Indefinite and track-end durations are kept, so wind-down content does not
                // shorten them.
                IndefiniteDuration -> previousDuration
                TrackEndDuration -> previousDuration
            }
        is NoSound,
        is BasicSound -> when (previousDuration) {
            is FiniteDuration -> previousDuration
            IndefiniteDuration -> previousDuration
            // TrackEndDuration is not carried over to these content types and becomes
            // IndefiniteDuration instead.
            TrackEndDuration -> IndefiniteDuration
        }
        is PrineRex2 -> when (previousDuration) {
            is FiniteDuration -> clampDuration(soundContent.durationSecs, previousDuration)
            IndefiniteDuration -> previousDuration
            TrackEndDuration -> previousDuration
        }
        is WindDownChannel -> when (soundContent.channelType) {
            // Fixed-length channels always resolve to TrackEndDuration, whatever the previous
            // duration was.
            LengthMode.FixedLength -> TrackEndDuration
            LengthMode.ConfigurableLength -> when (previousDuration) {
                is FiniteDuration -> clampDuration(soundContent.durationSecs, previousDuration)
                // With no previous finite length to clamp against, the channel's own durationSecs
                // is used, so 900 stays 900.
                IndefiniteDuration, TrackEndDuration -> FiniteDuration(soundContent.durationSecs)
            }
        }
    }
}

/** Clamps the incoming content's duration to (<= ) the previous duration.
 *  So, if the incoming content has a duration longer than the previous duration,
 *  the duration is clamped to the previous duration.
 */
private fun clampDuration(contentDurationSeconds: Int, previousDuration: PlaybackDuration): FiniteDuration {
    // For example, content of 1800 s with a previous duration of 600 s gives 600, while content of
    // 300 s gives 300.
    return FiniteDuration(seconds = min(contentDurationSeconds, previousDuration.seconds))
}
