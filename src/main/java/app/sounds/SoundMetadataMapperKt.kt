/*
 * Converts network sound and color models into SoundMetadata and ColorMetadata, choosing
 * durations, the wind-down flag and the recommended color by sealed subtype.
 */
package app.sounds

import app.common.PlaybackDuration
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

/**
 * subcategoryName does not come from the source model and is stored exactly as the caller passes
 * it.
 */
fun SoundContent2.toSoundMetadata(
    subcategoryName: String?,
): SoundMetadata {
    // A WindDownChannel takes its recommended duration from recommendedDurationSecs and its
    // maximum from durationSecs. For example, 600 and 1800 give FiniteDuration(600) and
    // FiniteDuration(1800). The other timed kinds use durationSecs for both, BasicSound is
    // indefinite for both, and NoSound has neither. Only a WindDownChannel gets a recommended
    // color, and only the theme's title is kept.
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
            ?.toColorMetadata(),
        theme = theme?.title,
        recommendedDuration = when (this) {
            is SoundContent2.BasicSound -> PlaybackDuration.IndefiniteDuration
            is SoundContent2.NoSound -> null
            is SoundContent2.WindDownChannel -> PlaybackDuration.FiniteDuration(recommendedDurationSecs)
            is SoundContent2.WindDown -> PlaybackDuration.FiniteDuration(durationSecs)
            is SoundContent2.PrineRex2 -> PlaybackDuration.FiniteDuration(durationSecs)
        },
        maxDuration = when (this) {
            is SoundContent2.BasicSound -> PlaybackDuration.IndefiniteDuration
            is SoundContent2.NoSound -> null
            is SoundContent2.WindDownChannel -> PlaybackDuration.FiniteDuration(durationSecs)
            is SoundContent2.WindDown -> PlaybackDuration.FiniteDuration(durationSecs)
            is SoundContent2.PrineRex2 -> PlaybackDuration.FiniteDuration(durationSecs)
        },
        isBetaContent = beta,
        filters = filters,
    )
}

/**
 * A library color as a color choice: the description is its title, and only plain colors carry a
 * white level and RGB value.
 */
fun ColorItem.toColorMetadata(): ColorMetadata = ColorMetadata(
    id = id,
    imageUrl = imageUrl,
    description = title,
    whiteLevel = (this as? ColorItem.Color2)?.white,
    rgbColor = (this as? ColorItem.Color2)?.rgb,
    filters = filters,
)
