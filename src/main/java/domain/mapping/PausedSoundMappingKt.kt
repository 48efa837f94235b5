package domain.mapping

import co.vallenor.rest.domain.model.PausedSound
import co.vallenor.rest.domain.model.SoundContent2
import sound.PausedSoundInfo

/**
 * Returns null when no track or channel is set, or when a needed lookup yields null.
 */
suspend fun PausedSound.toPausedSoundUiModel(
    fetchContent: suspend (Long) -> SoundContent2?
): PausedSoundInfo? {
    // The local copy lets the null check smart-cast in the branch below.
    val channelId = channelId
    return when {
        // A channel is set (-1 means none): the channel gives name and subtext, the track its title.
        channelId != null && channelId != -1L -> {
            // Lookups run one after the other. A null from either drops the whole model.
            val track = fetchContent(trackId)
            val channel = fetchContent(channelId)

            if (track != null && channel != null) {
                PausedSoundInfo(
                    name = channel.action,
                    subtext = channel.title,
                    track = track.title
                )
            } else null
        }
        // No channel: only the track is shown.
        trackId != -1L -> {
            val track = fetchContent(trackId)
            if (track != null) {
                PausedSoundInfo(name = track.action, subtext = track.title)
            } else null
        }

        else -> null
    }
}
