package app.sounds

import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.SoundContent2

fun SoundContent2.toSoundMetadata(
    subcategoryName: String?,
): SoundMetadata {
    return SoundMetadata(
        id = id,
        isPremium = isPremium,
        isWindDownChannel = this is SoundContent2.WindDownChannel,
        imageUrl = imageUrl,
        portraitImageUrl = portraitImageUrl,
        title = title,
        description = description,
        subcategoryName = subcategoryName,
        recommendedColor = (this as? SoundContent2.WindDownChannel)
            ?.recommendedColor
            ?.let(::toColorMetadata),
        theme = theme?.title,
        recommendedDuration = when (this) {
            is SoundContent2.Infinite -> PlaybackDuration.Unlimited
            is SoundContent2.WithoutDuration -> null
            is SoundContent2.WindDownChannel -> PlaybackDuration.Fixed(recommendedDuration)
            is SoundContent2.Limited -> PlaybackDuration.Fixed(duration)
            is SoundContent2.Timed -> PlaybackDuration.Fixed(duration)
        },
        maxDuration = when (this) {
            is SoundContent2.Infinite -> PlaybackDuration.Unlimited
            is SoundContent2.WithoutDuration -> null
            is SoundContent2.WindDownChannel -> PlaybackDuration.Fixed(maxDuration)
            is SoundContent2.Limited -> PlaybackDuration.Fixed(duration)
            is SoundContent2.Timed -> PlaybackDuration.Fixed(duration)
        },
        isBetaContent = isBetaContent,
        filters = filters,
    )
}
