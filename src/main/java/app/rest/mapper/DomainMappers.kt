package app.rest.mapper

import app.color.HexColor
import app.color.toRgbColor
import app.common.UrlProvider
import app.library2.ChannelFieldsWithTracks
import app.library2.ColorFields
import app.library2.SoundFields
import app.library2.ThemeFields
import app.library2.TrackFields
import app.mapping.toLabel
import app.query.idOf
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

fun String?.toUrl(): UrlProvider = StringUrlProvider(requireNotNull(this))
/**
 * Unlike toUrl, which throws on null through requireNotNull, a null string gives null here.
 */
fun String?.toNullableUrl(): UrlProvider? = this?.toUrl()

/**
 * A null tier counts as not paid. The value is uppercased before lookup, so "paid" matches PAID,
 * but any other unknown string makes valueOf throw.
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

fun ColorFields.toStepModel(): ColorItem {
    val hId = requireNotNull(this.hatchId).toInt()
    // Null items and items without filter fields are skipped. A missing collection gives an empty
    // list.
    val filters = filtersCollection?.items?.mapNotNull { it?.filterFields?.let { toLabel(it) } } ?: emptyList()
    return when {
        // reserved hatch id for the "no color" entry
        hId == 9998 -> ColorItem.NoColor(
            name = title ?: "",
            icon = image?.url.toUrl(),
            filters = filters)
        // reserved hatch id for the custom color entry
        hId == 9999 -> ColorItem.CustomColor(
            name = title ?: "",
            icon = image?.url.toUrl(),
            filters = filters)
        // The reserved ids are checked first. Any other entry with a non-empty series becomes a
        // series, even if it also has a color, and only then is color required.
        this.seriesCollection?.items?.isNotEmpty() == true ->
            ColorItem.ColorSeries(id = ContentId.ContentfulContentId(
                guid = this.entryFields.idOf(),
                hatchId = hId.toLong()),
                isNew = false,
                isPremium = false,
                isHidden = this.hidden ?: false,
                icon = this.image?.url.toUrl(),
                name = this.title ?: "",
                filters = filters,
                series = this.seriesCollection.items?.mapNotNull{ it?.toStepItem() }
            )
        else -> {
            // Plain colors must carry a color value, or requireNotNull throws and the whole
            // mapping fails.
            val hexColor = HexColor(value = requireNotNull(this.color))
            ColorItem.Color2(
                id = ContentId.ContentfulContentId(
                    guid = this.entryFields.idOf(),
                    hatchId = hId.toLong()),
                name = this.title ?: "",
                icon = this.image?.url.toUrl(),
                isNew = false,
                isPremium = false,
                isHidden = this.hidden ?: false,
                filters = filters,
                color2 = hexColor.value.toShort().toUShort(),
                color = hexColor.toRgbColor()
            ) }
    }
}

/**
 * Series items carry only a guid, with no hatch id. A missing duration becomes 0.
 */
private fun ColorFields.CollectionItem.toStepItem(): ColorItem.ColorSeries.ColorSeriesItem {
    val colorItemHex = HexColor(value = requireNotNull(this.hex))
    return ColorItem.ColorSeries.ColorSeriesItem(
        id = ContentId.ContentfulContentId(
            guid = this.contentfulId.idOf()
        ),
        color2 = colorItemHex.value.toShort().toUShort(),
        color = colorItemHex.toRgbColor(),
        duration = this.durationSecs ?: 0
    )
}

// region - Edit Phase Types

private fun ChannelFieldsWithTracks.DevCodeItem.toPhaseType(): EditPhaseType? = parsePhaseType(requireNotNull(this.devCode))

/**
 * A missing devCode throws rather than being skipped. Unrecognised codes give null and are dropped
 * by the callers' mapNotNull.
 */
private fun SoundFields.Item.toPhaseTypeEntry(): EditPhaseType? = parsePhaseType(requireNotNull(this.devCode))

// endregion - Edit Phase Types
fun SoundFields.toRoutineModel(): SoundContent2 {
    val hId = requireNotNull(this.hatchId).toInt()
    // reserved hatch id for the "no sound" entry
    if(hId == 19998)
        // The no-sound entry returns early with no id, filters or theme, but it still needs a wav
        // preview URL.
        return SoundContent2.NoSound(
            name = this.title ?: "",
            icon = this.image?.url.toUrl(),
            background = this.portraitImage?.url.toNullableUrl(),
            description = this.description ?: "",
            previewUrl = requireNotNull(this.wavFile?.url),
            editPhases = this.editPhaseTypeCollection?.items?.mapNotNull { it?.toPhaseTypeEntry() } ?: emptyList(),
        )

    val filters = this.filtersCollection?.items?.mapNotNull { it?.filterFields?.let { toLabel(it) } }
        ?: emptyList()

    // Missing newItem and hidden flags default to false.
    return SoundContent2.BasicSound(
        id = ContentId.ContentfulContentId(
            guid = this.entryFields.idOf(),
            hatchId = hId.toLong()),
        name = this.title ?: "",
        description = this.description ?: "",
        icon = this.image?.url.toUrl(),
        background = this.portraitImage?.url.toNullableUrl(),
        isNew = this.newItem ?: false,
        isPremium = false, // sound can never be premium
        previewUrl = requireNotNull(this.wavFile?.url),
        editPhases = this.editPhaseTypeCollection?.items?.mapNotNull { it?.toPhaseTypeEntry() } ?: emptyList(),
        isHidden = this.hidden ?: false,
        theme = this.theme?.themeFields?.toAssetModel(),
        filters = filters,
    )
}

/**
 * All four theme fields are required. One missing field throws and fails the whole sound or
 * channel that refers to this theme.
 */
private fun ThemeFields.toAssetModel(): Theme {
    return Theme(
        name = requireNotNull(this.title),
        icon = requireNotNull(this.thumbnailImage?.url),
        primaryColor = HexColor(value = requireNotNull(this.color)).toRgbColor(),
        secondaryColor = HexColor(value = requireNotNull(this.backgroundColor)).toRgbColor()
    )
}

/**
 * Background is always null and content is always empty. The publishedAt cast throws if the value
 * is null or not a String.
 */
fun TrackFields.toAlarmModel(): SoundContent2.WindDown {
    val hId = requireNotNull(this.hatchId).toInt()
    val id = ContentId.ContentfulContentId(
        guid = this.entryFields.idOf(),
        hatchId = hId.toLong())
    return SoundContent2.WindDown(
        id = id,
        name = this.title ?: "",
        description = this.description ?: "",
        icon = this.image?.url.toUrl(),
        background = null,
        isNew = this.newItem ?: false,
        isPremium = this.tier.isPaidTier(),
        previewUrl = requireNotNull(this.mp3File?.url),
        isHidden = this.hidden ?: false,
        releaseTime = Instant.parse(this.entryFields.sys.publishedAt as String),
        content = emptyList(),
        filters = this.filtersCollection?.items?.mapNotNull { it?.filterFields?.let { toLabel(it) } } ?: emptyList(),
        duration = this.duration ?: 0,
        author = this.author,
        narrator = this.narrator,
        isBeta = false
    )
}

fun ChannelFieldsWithTracks.toSequenceModel(): SoundContent2.WindDownChannel {
    val hId = requireNotNull(this.hatchId).toInt()
    // Any track that fails to map, for example with no hatch id or mp3, fails the whole channel.
    // An empty socialHandles or featureCards list becomes null, not an empty list. A null social
    // link is kept as an entry with empty name and url, and a missing icon URL passes "" to toUrl,
    // which does not throw.
    return SoundContent2.WindDownChannel(
        id = ContentId.ContentfulContentId(entryFields.idOf(), hId.toLong()),
        name = this.title ?: "",
        icon = this.image?.url.toUrl(),
        background = this.portraitImage?.url.toNullableUrl(),
        isNew = this.newItem ?: false,
        isPremium = this.tier.isPaidTier(),
        description = this.description ?: "",
        editPhases = this.editPhaseTypeCollection?.items?.mapNotNull { it?.toPhaseType() } ?: emptyList(),
        isHidden = this.hidden ?: false,
        theme = this.theme?.themeFields?.toAssetModel(),
        filters = this.filtersCollection?.items?.mapNotNull { it?.filterFields?.let { toLabel(it) } } ?: emptyList(),
        maxDuration = this.maxDuration ?: 0,
        recommendedDuration = this.recommendedDuration ?: 0,
        tracks = this.tracksCollection?.items?.mapNotNull { it?.trackFields?.toAlarmModel() } ?: emptyList(),
        lengthMode = requireNotNull(this.channelType).parseDurationType(),
        about = this.about,
        socialHandles = this.socialMediaHandlesCollection?.items
            ?.takeIf { it.isNotEmpty() }
            ?.map { link ->
                SocialMediaLink(
                    name = link?.title ?: "",
                    url = link?.url ?: "",
                    icon = (link?.icon?.url ?: "").toUrl(),
                )
            },
        featureCards = this.additionalPhotosCollection?.items
            ?.takeIf { it.isNotEmpty() }
            ?.mapNotNull { it?.url?.toUrl() },
        recommendedStep = this.recommendedColor?.colorFields?.toStepModel(),
        trailerUrl = this.trailerMp3?.url,
        isBeta = this.beta ?: false
    )
}

private fun String.parseDurationType(): LengthMode = when {
    this == "fixedDuration" -> LengthMode.FixedLength
    this == "adjustableDuration" -> LengthMode.ConfigurableLength
    else -> LengthMode.ConfigurableLength  // unknown values fall back to configurable length
}

// endregion - global helpers
