/*
 * Turns CMS query field objects for colors, sounds, wind-down tracks and channels into the REST
 * domain models. Reserved hatch ids pick special variants such as NoColor, CustomColor and
 * NoSound. Missing optional text falls back to "" and missing flags to false, while required
 * fields go through requireNotNull and throw IllegalArgumentException. Channel mapping is the
 * deepest path: it maps each of its tracks, its theme and its recommended color through the other
 * mappers here, so one bad nested entry can fail the whole channel.
 */
package app.rest.mapper

import app.color.HexColor
import app.common.ImageUrl
import app.common.UrlProvider
import app.library2.ChannelFieldsWithTracks
import app.library2.ColorFields
import app.library2.SoundFields
import app.library2.ThemeFields
import app.library2.TrackFields
import app.mapping.toLabel
import app.query.contentfulId
import app.sounds.AccessTier
import co.vallenor.rest.domain.model.content.EditPhaseType
import kotlinx.datetime.Instant
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LengthMode
import co.vallenor.rest.domain.model.SocialMediaLink
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.Theme

// =============================================================
// Rest mappers
//

// region - helpers

// --- Scalars ---

fun String?.toUrl(): UrlProvider = ImageUrl(requireNotNull(this))
/**
 * A null input gives null here, while toUrl throws on null, so only optional image fields such as
 * portrait images should go through this one.
 */
fun String?.toNullableUrl(): UrlProvider? = this?.toUrl()

/**
 * A null tier gives false. Otherwise the value is upper-cased and looked up by enum name, so
 * "paid" becomes PAID and gives true. A string that matches no AccessTier constant makes valueOf
 * throw.
 */
fun String?.isPaidTier(): Boolean
    = this?.uppercase()?.let { AccessTier.valueOf(it) } == AccessTier.PAID

/** Maps a phase dev code to [EditPhaseType]. Returns null for unrecognised codes,
 *  which are then left out of an `editPhases` list. */
private fun parsePhaseType(phaseTypeDevCode: String): EditPhaseType? = when(phaseTypeDevCode) {
    "SleepStep" -> EditPhaseType.SLEEP
    "Alarm" -> EditPhaseType.ALARM
    "Favorite" -> EditPhaseType.FAVORITE
    "WakeStep" -> EditPhaseType.MORNING_ROUTINE
    "UnwindStep" -> EditPhaseType.UNWIND
    else -> null
}

/**
 * Cases are checked in order: hatch id 9998, then 9999, then a non-empty series, then a plain
 * color. So a reserved id wins even when the entry has a series. The hatch id is required, and a
 * missing one throws.
 */
fun ColorFields.toColorItem(): ColorItem {
    val hId = requireNotNull(this.hatchId).toInt()
    // A missing collection gives an empty list. Null entries and entries without filterFields are
    // dropped.
    val filters = filtersCollection?.items?.mapNotNull { it?.filterFields?.toLabel() } ?: emptyList()
    return when {
        // reserved hatch id for the "no color" entry
        hId == 9998 -> ColorItem.NoColor(
            title = title ?: "",
            imageUrl = image?.url.toUrl(),
            filters = filters)
        // reserved hatch id for the custom color entry
        hId == 9999 -> ColorItem.CustomColor(
            title = title ?: "",
            imageUrl = image?.url.toUrl(),
            filters = filters)
        // The comparison with true treats a null collection or null items the same as an empty
        // series. Null series entries are dropped by mapNotNull.
        this.seriesCollection?.items?.isNotEmpty() == true ->
            ColorItem.ColorSeries(id = ContentId.ContentfulContentId(
                contentfulId = this.entryFields.contentfulId,
                hatchId = hId.toLong()),
                newItem = false,
                isPremium = false,
                hidden = this.hidden ?: false,
                imageUrl = this.image?.url.toUrl(),
                title = this.title ?: "",
                filters = filters,
                series = this.seriesCollection.items.mapNotNull { it?.toColorSeriesItem() }
            )
        else -> {
            // Only plain colors need a color value; it throws here if the field is absent. Both
            // white and rgb come from this one parsed HexColor.
            val hexColor = HexColor(value = requireNotNull(this.color))
            ColorItem.Color2(
                id = ContentId.ContentfulContentId(
                    contentfulId = this.entryFields.contentfulId,
                    hatchId = hId.toLong()),
                title = this.title ?: "",
                imageUrl = this.image?.url.toUrl(),
                newItem = false,
                isPremium = false,
                hidden = this.hidden ?: false,
                filters = filters,
                white = hexColor.white,
                rgb = hexColor.toRgbColor()
            ) }
    }
}

/**
 * A series item id carries only the contentful id, with no hatch id. A missing duration becomes 0
 * seconds, and a missing color throws.
 */
private fun ColorFields.Item.toColorSeriesItem(): ColorItem.ColorSeries.ColorSeriesItem {
    val colorItemHex = HexColor(value = requireNotNull(this.color))
    return ColorItem.ColorSeries.ColorSeriesItem(
        id = ContentId.ContentfulContentId(
            contentfulId = this.entryFields.contentfulId
        ),
        white = colorItemHex.white,
        rgb = colorItemHex.toRgbColor(),
        durationSecs = this.duration ?: 0
    )
}

// region - Edit Phase Types

private fun ChannelFieldsWithTracks.Item1.toPhaseType(): EditPhaseType? = parsePhaseType(requireNotNull(this.devCode))

/**
 * Both phase mappers throw when devCode is null. An unknown code yields null, and callers drop it
 * with mapNotNull rather than failing.
 */
private fun SoundFields.Item.toPhaseType(): EditPhaseType? = parsePhaseType(requireNotNull(this.devCode))

// endregion - Edit Phase Types
fun SoundFields.toSoundContent(): SoundContent2 {
    val hId = requireNotNull(this.hatchId).toInt()
    // reserved hatch id for the "no sound" entry
    if(hId == 19998)
        // NoSound gets no id, filters or theme, but it still requires a wav file url.
        return SoundContent2.NoSound(
            title = this.title ?: "",
            imageUrl = this.image?.url.toUrl(),
            portraitImageUrl = this.portraitImage?.url.toNullableUrl(),
            description = this.description ?: "",
            soundUrl = requireNotNull(this.wavFile?.url),
            editPhaseTypes = this.editPhaseTypeCollection?.items?.mapNotNull { it?.toPhaseType() } ?: emptyList(),
        )

    // Filters are built only after the no-sound check, so they are skipped for the reserved entry.
    val filters = this.filtersCollection?.items?.mapNotNull { it?.filterFields?.toLabel() }
        ?: emptyList()

    // Regular sounds are never premium and never read the tier field, unlike tracks and channels.
    return SoundContent2.BasicSound(
        id = ContentId.ContentfulContentId(
            contentfulId = this.entryFields.contentfulId,
            hatchId = hId.toLong()),
        title = this.title ?: "",
        description = this.description ?: "",
        imageUrl = this.image?.url.toUrl(),
        portraitImageUrl = this.portraitImage?.url.toNullableUrl(),
        newItem = this.newItem ?: false,
        isPremium = false, // sound can never be premium
        soundUrl = requireNotNull(this.wavFile?.url),
        editPhaseTypes = this.editPhaseTypeCollection?.items?.mapNotNull { it?.toPhaseType() } ?: emptyList(),
        hidden = this.hidden ?: false,
        theme = this.theme?.themeFields?.toTheme(),
        filters = filters,
    )
}

/**
 * A theme is optional for its callers, which reach it through safe calls. Once present, though,
 * all four fields are required, so a theme without a title throws instead of defaulting to "".
 */
private fun ThemeFields.toTheme(): Theme {
    return Theme(
        title = requireNotNull(this.title),
        thumbnailImageUrl = requireNotNull(this.thumbnailImage?.url),
        color = HexColor(value = requireNotNull(this.color)).toRgbColor(),
        backgroundColor = HexColor(value = requireNotNull(this.backgroundColor)).toRgbColor()
    )
}

/**
 * Tracks take their audio from mp3File rather than wavFile. They get no phase types and no
 * portrait image.
 */
fun TrackFields.toWindDown(): SoundContent2.WindDown {
    val hId = requireNotNull(this.hatchId).toInt()
    val id = ContentId.ContentfulContentId(
        contentfulId = this.entryFields.contentfulId,
        hatchId = hId.toLong())
    // firstPublishedAt must be a String holding an ISO-8601 instant. Otherwise the cast or
    // Instant.parse throws.
    return SoundContent2.WindDown(
        id = id,
        title = this.title ?: "",
        description = this.description ?: "",
        imageUrl = this.image?.url.toUrl(),
        portraitImageUrl = null,
        newItem = this.newItem ?: false,
        isPremium = this.tier.isPaidTier(),
        soundUrl = requireNotNull(this.mp3File?.url),
        editPhaseTypes = emptyList(),
        hidden = this.hidden ?: false,
        createdAt = Instant.parse(this.entryFields.sys.firstPublishedAt as String),
        filters = this.filtersCollection?.items?.mapNotNull { it?.filterFields?.toLabel() } ?: emptyList(),
        durationSecs = this.duration ?: 0,
        author = this.author,
        narrator = this.narrator,
    )
}

/**
 * durationSecs comes from maxDuration. Null track entries are skipped, but a track missing a
 * required field throws and fails the whole channel. An empty social-media or photo collection
 * becomes null rather than an empty list. A null link entry is still kept, with "" for each of its
 * fields.
 */
fun ChannelFieldsWithTracks.toWindDownChannel(): SoundContent2.WindDownChannel {
    val hId = requireNotNull(this.hatchId).toInt()
    return SoundContent2.WindDownChannel(
        id = ContentId.ContentfulContentId(entryFields.contentfulId, hId.toLong()),
        title = this.title ?: "",
        imageUrl = this.image?.url.toUrl(),
        portraitImageUrl = this.portraitImage?.url.toNullableUrl(),
        newItem = this.newItem ?: false,
        isPremium = this.tier.isPaidTier(),
        description = this.description ?: "",
        editPhaseTypes = this.editPhaseTypeCollection?.items?.mapNotNull { it?.toPhaseType() } ?: emptyList(),
        hidden = this.hidden ?: false,
        theme = this.theme?.themeFields?.toTheme(),
        filters = this.filtersCollection?.items?.mapNotNull { it?.filterFields?.toLabel() } ?: emptyList(),
        durationSecs = this.maxDuration ?: 0,
        recommendedDurationSecs = this.recommendedDuration ?: 0,
        windDowns = this.tracksCollection?.items?.mapNotNull { it?.trackFields?.toWindDown() } ?: emptyList(),
        channelType = requireNotNull(this.channelType).parseDurationType(),
        about = this.about,
        socialMediaLinks = this.socialMediaHandlesCollection?.items
            ?.takeIf { it.isNotEmpty() }
            ?.map { link ->
                SocialMediaLink(
                    title = link?.title ?: "",
                    url = link?.url ?: "",
                    iconUrl = (link?.icon?.url ?: "").toUrl(),
                )
            },
        photoUrls = this.additionalPhotosCollection?.items
            ?.takeIf { it.isNotEmpty() }
            ?.mapNotNull { it?.url?.toUrl() },
        recommendedColor = this.recommendedColor?.colorFields?.toColorItem(),
        trailerUrl = this.trailerMp3?.url,
        beta = this.beta ?: false
    )
}

/**
 * channelType is required before this call. Any string other than "fixedDuration" maps to
 * ConfigurableLength, including "adjustableDuration".
 */
private fun String.parseDurationType(): LengthMode = when {
    this == "fixedDuration" -> LengthMode.FixedLength
    this == "adjustableDuration" -> LengthMode.ConfigurableLength
    else -> LengthMode.ConfigurableLength  // unknown values fall back to configurable length
}

// endregion - global helpers
