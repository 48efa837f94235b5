/*
 * Maps content in both directions between the domain model (Content2, with ColorItem and
 * SoundContent2 subtypes) and the flat ContentItem record. toDataItem flattens any content into
 * one ContentItem. It takes colour values only from plain colours or the first entry of a colour
 * series, and audio URLs only from sound types. toPlayable sends a ContentItem back by type:
 * colour goes through toTrack, and wind-down, sound or a missing type go through toSeries.
 * Reserved ids mark the no-colour, custom-colour and no-sound placeholders, and seriesType decides
 * which sound variant is rebuilt, with finite series rebuilding their children recursively.
 */
package app.mapper

import app.common.ImageUrl
import app.sounds.AccessTier
import app.util.kotlin.toFakeShortUnsigned
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.SeriesType
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.resolvedSoundUrl
import extensions.rgbColor
import extensions.toContentItem
import kotlinx.datetime.Clock

/**
 * White and rgb stay null for custom colours, sounds and no-colour items, and also for a colour
 * series whose list is empty.
 */
fun Content2.toDataItem() =
    when (this) {
        is ColorItem.Color2 -> white to rgb
        is ColorItem.ColorSeries -> series.firstOrNull()
            .let { it?.white to it?.rgb }
        is ColorItem.CustomColor,
        is SoundContent2,
        is ColorItem.NoColor, -> null to null
    }.let { (white, rgb) ->
        ContentItem(
            id = contentId.resolvedHatchId(),
            title = title,
            subtitle = imageUrl.toUrl(),
            white = white?.toFakeShortUnsigned(),
            red = rgb?.redShort?.toFakeShortUnsigned(),
            blue = rgb?.blueShort?.toFakeShortUnsigned(),
            green = rgb?.greenShort?.toFakeShortUnsigned(),
            level = 0,
            mp3Url = when (this) {
                is SoundContent2.WindDown,
                is SoundContent2.WindDownChannel -> (this as SoundContent2).resolvedSoundUrl()
                else -> null
            },
            wavUrl = when (this) {
                is SoundContent2.BasicSound,
                is SoundContent2.NoSound -> (this as SoundContent2).resolvedSoundUrl()

                else -> null
            },
            duration = (this as? SoundContent2.WindDown)?.durationSecs,
            extent = when {
                // Channels and colour series are stored as finite series. A wind-down is stored as
                // rotating only when isOldStyleMix is set, which toSeries turns back into an
                // old-style-mix wind-down; otherwise it is stored as single.
                this is SoundContent2.WindDownChannel -> SeriesType.FINITE_SERIES.value
                this is ColorItem.ColorSeries -> SeriesType.FINITE_SERIES.value
                this is SoundContent2.WindDown -> if (isOldStyleMix) SeriesType.ROTATING_SERIES.value else SeriesType.SINGLE.value
                else -> SeriesType.SINGLE.value
            },
            description = (this as? SoundContent2)?.description ?: "",
            contentType = when (this) {
                is SoundContent2.WindDown,
                is SoundContent2.WindDownChannel -> Preset2.PresetType.WIND_DOWN
                is ColorItem -> Preset2.PresetType.COLOR
                is SoundContent2 -> Preset2.PresetType.SOUND
            }.value,
            isLooping = hidden,
            tier = if (isPremium) {
                AccessTier.PAID.value
            } else {
                AccessTier.FREE.value
            },
            author = (this as? SoundContent2.WindDown)?.author,
            narrator = (this as? SoundContent2.WindDown)?.narrator,
        )
    }

/**
 * Ids 9999 and 9998 are reserved for the no-colour and custom-colour placeholders, which keep only
 * title and image.
 */
fun ContentItem.toTrack(): ColorItem =
    if (id == 9999L) {
        ColorItem.NoColor(
            title = title,
            imageUrl = ImageUrl(subtitle),
            filters = emptyList(),
        )
    } else if (id == 9998L) {
        ColorItem.CustomColor(
            title = title,
            imageUrl = ImageUrl(subtitle),
            filters = emptyList(),
        )
    } else {
        // A finite series comes back as a single-item series carrying this record's white, colour
        // and duration. A missing white becomes 0, a missing colour becomes black via fromArgb(0),
        // and a missing duration becomes 0.
        if (isFiniteSeries) {
            val item = ColorItem.ColorSeries.ColorSeriesItem(
                id = ContentId.HatchContentId(id),
                white = white?.toShort()?.toUShort() ?: 0u,
                rgb = rgbColor() ?: fromArgb(0),
                durationSecs = duration ?: 0,
            )
            ColorItem.ColorSeries(
                id = ContentId.HatchContentId(id),
                title = title,
                imageUrl = ImageUrl(subtitle),
                newItem = isNewItem,
                isPremium = isPaid,
                hidden = isLooping,
                filters = emptyList(),
                series = listOf(item),
            )
        } else {
            // Any other colour is rebuilt as a plain colour with the same defaults for white and
            // rgb.
            ColorItem.Color2(
                id = ContentId.HatchContentId(id),
                title = title,
                imageUrl = ImageUrl(subtitle),
                newItem = isNewItem,
                isPremium = isPaid,
                hidden = isLooping,
                filters = emptyList(),
                white = white?.toShort()?.toUShort() ?: 0u,
                rgb = rgbColor() ?: fromArgb(0),
            )
        }
    }

/**
 * Only COLOR rebuilds a colour; every other type, including null, is treated as sound content.
 */
fun ContentItem.toPlayable(): Content2 =
    when (type) {
        Preset2.PresetType.COLOR -> toTrack()
        Preset2.PresetType.WIND_DOWN,
        Preset2.PresetType.SOUND,
        null -> toSeries()
    }

/**
 * The variant is chosen in this order: reserved id 19998 for the no-sound placeholder, then
 * rotating or finite seriesType, then type to split wind-down from basic sound.
 */
fun ContentItem.toSeries(): SoundContent2 {
    return if (id == 19998L) {
        // checkNotNull throws IllegalStateException when audioUrl is null, both here and in the
        // single wind-down and basic-sound branches.
        SoundContent2.NoSound(
            title = title,
            imageUrl = ImageUrl(subtitle),
            description = description,
            soundUrl = checkNotNull(audioUrl) { "Sound Url must not be null!" },
            editPhaseTypes = emptyList(),
            filters = emptyList(),
        )
    } else if (seriesType == SeriesType.ROTATING_SERIES) {
        // A missing audio URL falls back to a fixed no-sound file instead of throwing. createdAt
        // takes the current time at the moment of mapping.
        SoundContent2.WindDown(
            id = ContentId.HatchContentId(id),
            title = title,
            description = description,
            imageUrl = ImageUrl(subtitle),
            newItem = isNewItem,
            isPremium = isPaid,
            soundUrl = audioUrl
                ?: "https://cdn.example/content/sounds/noSound.wav",
            editPhaseTypes = emptyList(),
            filters = emptyList(),
            createdAt = Clock.System.now(),
            durationSecs = duration ?: 0,
            author = author,
            narrator = narrator,
            isOldStyleMix = true,
            hidden = isLooping,
        )
    } else if (seriesType == SeriesType.FINITE_SERIES) {
        // Each child is converted and passed through toSeries again, and any that does not come
        // back as a WindDown is dropped. Null children give an empty list, and duration fills both
        // durationSecs and recommendedDurationSecs.
        SoundContent2.WindDownChannel(
            id = ContentId.HatchContentId(id),
            title = title,
            imageUrl = ImageUrl(subtitle),
            newItem = isNewItem,
            isPremium = isPaid,
            description = description,
            editPhaseTypes = emptyList(),
            hidden = isLooping,
            beta = false,
            filters = emptyList(),
            durationSecs = duration ?: 0,
            recommendedDurationSecs = duration ?: 0,
            windDowns = children?.map { soundItem ->
                soundItem.toContentItem().toSeries()
            }?.filterIsInstance<SoundContent2.WindDown>() ?: emptyList(),
            channelType = LengthMode.FixedLength,
            about = null,
            socialMediaLinks = null,
            photoUrls = null,
        )
    } else {
        // With neither series type, WIND_DOWN yields a single wind-down and any other type yields
        // a basic sound.
        if (type == Preset2.PresetType.WIND_DOWN) {
            SoundContent2.WindDown(
                id = ContentId.HatchContentId(id),
                title = title,
                description = description,
                imageUrl = ImageUrl(subtitle),
                newItem = isNewItem,
                isPremium = isPaid,
                soundUrl = checkNotNull(audioUrl) { "Sound Url must not be null!" },
                editPhaseTypes = emptyList(),
                filters = emptyList(),
                createdAt = Clock.System.now(),
                durationSecs = duration ?: 0,
                author = author,
                narrator = narrator,
                hidden = isLooping,
            )
        } else {
            SoundContent2.BasicSound(
                id = ContentId.HatchContentId(id),
                title = title,
                description = description,
                imageUrl = ImageUrl(subtitle),
                portraitImageUrl = null,
                newItem = isNewItem,
                isPremium = isPaid,
                soundUrl = checkNotNull(audioUrl) { "Sound Url must not be null!" },
                editPhaseTypes = emptyList(),
                hidden = isLooping,
                theme = null,
                filters = emptyList(),
            )
        }
    }
}
