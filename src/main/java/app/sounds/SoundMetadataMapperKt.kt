package app.sounds

import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.Sound2

fun Sound2.toSoundMetadata(
    subcategoryName: String?,
): SoundMetadata {
    return SoundMetadata(
        id = id,
        isPremium = isPremium,
        isWindDownChannel = this is Sound2.WindDownChannel,
        imageUrl = imageUrl,
        portraitImageUrl = portraitImageUrl,
        title = title,
        description = description,
        subcategoryName = subcategoryName,
        recommendedColor = (this as? Sound2.WindDownChannel)
            ?.recommendedColor
            ?.let(::toColorMetadata),
        theme = theme?.title,
        recommendedDuration = when (this) {
            is Sound2.Infinite -> PlaybackDuration.Unlimited
            is Sound2.WithoutDuration -> null
            is Sound2.WindDownChannel -> PlaybackDuration.Fixed(recommendedDuration)
            is Sound2.Limited -> PlaybackDuration.Fixed(duration)
            is Sound2.Timed -> PlaybackDuration.Fixed(duration)
        },
        maxDuration = when (this) {
            is Sound2.Infinite -> PlaybackDuration.Unlimited
            is Sound2.WithoutDuration -> null
            is Sound2.WindDownChannel -> PlaybackDuration.Fixed(maxDuration)
            is Sound2.Limited -> PlaybackDuration.Fixed(duration)
            is Sound2.Timed -> PlaybackDuration.Fixed(duration)
        },
        isBetaContent = isBetaContent,
        filters = filters,
    )
}
