/*
 * Converts generated query results and content fragments into the app's sound and light domain
 * models: sections, audio-light combos, filter labels, and choice lists of sounds or colors. Each
 * list mapper walks a nullable collection, drops null entries with mapNotNull, and hands each item
 * to a per-item mapper such as toColorMetadata, toBaseItem or toLabel. An audio item can carry a
 * channel, sound or track fragment: the first non-null hidden flag decides visibility, and the
 * first fragment present picks the mapper that builds the SoundMetadata. Required fields are
 * checked with requireNotNull, so a missing ID, image or filter title throws
 * IllegalArgumentException and fails the whole enclosing mapping instead of skipping the item. The
 * functions keep no state and can be called in any order.
 */
package app.mapping

import app.color.HexColor
import app.common.ImageUrl
import app.common.PlaybackDuration
import app.library2.AudioLightComboFields
import app.library2.AudioListFields
import app.library2.CategoryFields
import app.library2.FilterFields
import app.library2.LibraryChannelFields
import app.library2.LibraryColorFields
import app.library2.LibrarySoundFields
import app.library2.LibraryTrackFields
import app.query.GetAudioLightComboListQuery
import app.query.GetAudioListQuery
import app.query.LightListQuery
import app.query.RoutineEditViewQuery
import app.query.contentfulId
import app.rest.mapper.isPaidTier
import app.sounds.AudioLightCombo
import app.sounds.ColorFilter2
import app.sounds.ColorMetadata
import app.sounds.FilterableChoiceContent
import app.sounds.SoundMetadata
import app.sounds.SoundSection
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedContentfulId
import sound.library.data.SoundCategoryHelper

/**
 * Maps [CategoryFields] into the domain type [app.sounds.SoundSection],
 * using the provided [content] list to resolve actual items.
 *
 * This is a pure data mapping function.
 */
fun CategoryFields.toSection(
    content: List<ColorMetadata>,
): SoundSection {
    // Entry ID of this category (the section)
    val sectionId = this.entryFields.contentfulId

    // Raw IDs listed by the category
    val subcategoryIds = SoundCategoryHelper.colorIds(fields = this)

    // Keep only the IDs that resolve to an item of the provided content list.
    val items = subcategoryIds.mapNotNull { rawId ->
        content.firstOrNull {
            // Each raw ID is checked against the content list one entry at a time, so items come
            // out in the category's ID order. A raw ID with no match is dropped, a repeated raw ID
            // yields the same item twice, and when several content entries match, firstOrNull
            // keeps the first.
            it.id.resolvedContentfulId() == rawId
        }
    }

    // A null title or description throws; a section whose IDs all failed to resolve is still
    // returned, with an empty items list.
    return SoundSection(
        id = sectionId,
        largeTitle = requireNotNull(title),
        description = requireNotNull(description),
        items = items
    )

}

/**
 * Returns null when the title, audio or light is missing, or when the audio is not explicitly
 * visible. A light that is present but lacks an ID or image throws from toColorMetadata instead.
 */
fun GetAudioLightComboListQuery.Item.toAudioLightCombo(): AudioLightCombo? {
    // This is null when the audio is hidden, carries no hidden flag at all, or has none of the
    // three fragments.
    val audio = this.audioLightComboFields.audio?.resolveBaseItem()
    val light = this.audioLightComboFields.light?.libraryColorFields?.toColorMetadata()
    val name = this.audioLightComboFields.title
    // All three parts must be present; for example, a combo with a title and a light but a hidden
    // audio yields null.
    return if (name != null && audio != null && light != null) {
        AudioLightCombo(name, light, audio)
    } else null
}

/**
 * The entry ID becomes the key. Because the list mappers call this inside mapNotNull, one filter
 * without a title throws and stops the whole list, rather than being skipped.
 */
fun FilterFields.toLabel(): ColorFilter2 {
    val id = this.entryFields.contentfulId
    val title = requireNotNull(this.title) { "title must not be null" }
    return ColorFilter2(key = id, title = title)
}

//RoutineEditViewQuery

fun RoutineEditViewQuery.RoutineEditView.toFilterableChoiceContent(): FilterableChoiceContent {
    // Both packs must be present or the call throws; a pack whose collections are empty still
    // passes as an empty ChoiceList.
    val lightsPack = lights?.toColorPackFromSettings()
    val soundsPack = audioItems?.toSoundPackFromSettings()
    return FilterableChoiceContent(
        colors = lightsPack ?: throw IllegalArgumentException("Colors are required"),
        sounds = soundsPack ?: throw IllegalArgumentException("Sounds are required"),
    )
}

//GetAudioListQuery

fun GetAudioListQuery.AudioList.toSoundPack(): FilterableChoiceContent.ChoiceList<SoundMetadata> {
    // A missing collection or items list gives an empty list; null entries and items that resolve
    // to null, such as hidden ones, are left out.
    val tracks = audioListFields?.audioItemsCollection?.items?.mapNotNull {
        it?.toBaseItem()
    } ?: emptyList()
    val labels = audioListFields?.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    // The third argument is true for each sound list built here and false for each color list.
    return FilterableChoiceContent.ChoiceList(tracks, labels, true)
}

//LightListQuery

fun LightListQuery.LightList.toColorPack(): FilterableChoiceContent.ChoiceList<ColorMetadata> {
    val colors = colorListFields?.colorsCollection?.items?.mapNotNull {
        it?.libraryColorFields?.toColorMetadata()
    } ?: emptyList()
    val labels = colorListFields?.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    return FilterableChoiceContent.ChoiceList(colors, labels, false)
}

/**
 * This repeats toSoundPack for the routine-edit query's own generated type, so a change to one
 * should be made to both.
 */
fun RoutineEditViewQuery.AudioItems.toSoundPackFromSettings(): FilterableChoiceContent.ChoiceList<SoundMetadata> {
    val tracks = audioListFields?.audioItemsCollection?.items?.mapNotNull {
        it?.toBaseItem()
    } ?: emptyList()
    val labels = audioListFields?.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    return FilterableChoiceContent.ChoiceList(tracks, labels, true)
}

/**
 * This repeats toColorPack for the routine-edit query's own generated type, so a change to one
 * should be made to both.
 */
fun RoutineEditViewQuery.Lights.toColorPackFromSettings(): FilterableChoiceContent.ChoiceList<ColorMetadata> {
    val colors = colorListFields?.colorsCollection?.items?.mapNotNull {
        it?.libraryColorFields?.toColorMetadata()
    } ?: emptyList()
    val labels = colorListFields?.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    return FilterableChoiceContent.ChoiceList(colors, labels, false)
}

fun LibraryColorFields.toColorMetadata(): ColorMetadata {
    // The color field is optional; when it is absent, whiteLevel and rgbColor are both null.
    val colorLit = this.color?.let { HexColor(it) }
    val contentId = requireNotNull(this.entryFields.contentfulId)
    val contentfulId = contentId
    // The ID is built from two values, the entry ID and hatchId, and a null in either one throws.
    val hatchId = requireNotNull(this.hatchId?.toLong())
    val resolvedId = ContentId.ContentfulContentId(contentfulId, hatchId)
    val imageUrl = requireNotNull(this.image?.url)
    val imageUrlImpl = ImageUrl(imageUrl)
    // A missing description becomes an empty string instead of failing.
    val description = this.description ?: ""
    val cct = colorLit?.white
    val rgb = colorLit?.toRgbColor()
    val tags = this.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    return ColorMetadata(
        id = resolvedId,
        imageUrl = imageUrlImpl,
        description = description,
        whiteLevel = cct,
        rgbColor = rgb,
        filters = tags
    )
}

// Only content explicitly marked as not hidden is mapped; the first fragment present decides.
private fun AudioLightComboFields.Audio.resolveBaseItem(): SoundMetadata? {
    // The Elvis chain takes the first non-null flag in the order channel, sound, track. For
    // example, a channel with hidden = null and a sound with hidden = false gives false, so the
    // item is shown; if every flag is null, the item is treated as hidden.
    val isHidden = this.libraryChannelFields?.hidden ?: this.librarySoundFields?.hidden ?: this.libraryTrackFields?.hidden
    if (isHidden == false) {
        // Each mapper returns a non-null value, so a null here only means that fragment is absent
        // and the next one is tried.
        val isChannel = this.libraryChannelFields?.toSubcategoryItem()
        if (isChannel != null) {
            return isChannel
        } else {
            val isSound = this.librarySoundFields?.toSimpleItem()
            if (isSound != null) {
                return isSound
            } else {
                return this.libraryTrackFields?.toDetailItem()
            }
        }
    } else {
        return null
    }
}

// Only content explicitly marked as not hidden is mapped; the first fragment present decides.
fun AudioListFields.Item1.toBaseItem(): SoundMetadata? {
    // This is the same rule as resolveBaseItem, applied to items of audio lists.
    val isHidden = this.libraryChannelFields?.hidden ?: this.librarySoundFields?.hidden ?: this.libraryTrackFields?.hidden
    if (isHidden == false) {
        val isChannel = this.libraryChannelFields?.toSubcategoryItem()
        if (isChannel != null) {
            return isChannel
        } else {
            val isSound = this.librarySoundFields?.toSimpleItem()
            if (isSound != null) {
                return isSound
            } else {
                return this.libraryTrackFields?.toDetailItem()
            }
        }
    } else {
        return null
    }
}

fun LibraryChannelFields.toSubcategoryItem(subcategoryName: String? = null): SoundMetadata {
    val contentId = requireNotNull(this.entryFields.contentfulId)
    val contentType = ContentId.ContentfulContentId(contentId, requireNotNull(this.hatchId?.toLong()))
    // Channels and tracks take their premium flag from the tier; sounds are always mapped as not
    // premium.
    val isPaid = this.tier.isPaidTier()
    val imageUrl = requireNotNull(this.image?.url)
    val image = ImageUrl(imageUrl)
    val title = this.title ?: ""
    val description = this.description ?: ""
    // A recommended color that lacks an ID or an image throws from toColorMetadata and fails the
    // whole channel.
    val recommendedLight =
        this.recommendedColor?.libraryColorFields?.toColorMetadata()
    val theme = this.theme?.title
    val duration = this.recommendedDuration?.let {
        PlaybackDuration.FiniteDuration(it)
    }
    val maxDuration = this.maxDuration?.let {
        PlaybackDuration.FiniteDuration(it)
    }
    val tags = this.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    val portrait = this.portraitImage?.url?.let { ImageUrl(it) }
    // A missing beta flag means not beta; channels are the only items that read this flag.
    val beta = this.beta ?: false
    // Only channels set isWindDownChannel to true and carry a recommended color; subcategoryName
    // is null unless the caller passes one.
    return SoundMetadata(
        id = contentType,
        isPremium = isPaid,
        isWindDownChannel = true,
        imageUrl = image,
        portraitImageUrl = portrait,
        title = title,
        description = description,
        subcategoryName = subcategoryName,
        recommendedColor = recommendedLight,
        theme = theme,
        recommendedDuration = duration,
        maxDuration = maxDuration,
        isBetaContent = beta,
        filters = tags
    )
}

fun LibrarySoundFields.toSimpleItem(): SoundMetadata {
    val contentId = requireNotNull(this.entryFields.contentfulId)
    val contentType = ContentId.ContentfulContentId(contentId, requireNotNull(this.hatchId?.toLong()))
    val image = ImageUrl(requireNotNull(this.image?.url))
    val title = this.title ?: ""
    val description = this.description ?: ""
    val theme = this.theme?.title
    // Sounds have no set length, so both durations are indefinite, and premium and beta are fixed
    // to false.
    val duration = PlaybackDuration.IndefiniteDuration
    val maxDuration = PlaybackDuration.IndefiniteDuration
    val tags = this.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    val portrait = this.portraitImage?.url?.let { ImageUrl(it) }
    return SoundMetadata(
        id = contentType,
        isPremium = false,
        isWindDownChannel = false,
        imageUrl = image,
        portraitImageUrl = portrait,
        title = title,
        description = description,
        recommendedColor = null,
        theme = theme,
        recommendedDuration = duration,
        maxDuration = maxDuration,
        isBetaContent = false,
        filters = tags
    )
}

fun LibraryTrackFields.toDetailItem(): SoundMetadata {
    // Unlike the other mappers, entryFields is nullable here, and requireNotNull throws whether
    // the fragment or its ID is missing.
    val contentId = requireNotNull(this.entryFields?.contentfulId)
    val contentType = ContentId.ContentfulContentId(contentId, requireNotNull(this.hatchId?.toLong()))
    val isPaid = this.tier.isPaidTier()
    val image = ImageUrl(requireNotNull(this.image?.url))
    val title = this.title ?: ""
    val description = this.description ?: ""
    val theme = this.theme?.title
    // One duration fills both the recommended and the maximum value, so a track without a duration
    // has null for both.
    val recommendedDuration = this.duration?.let {PlaybackDuration.FiniteDuration(it)}
    val maxDuration = this.duration?.let {PlaybackDuration.FiniteDuration(it)}
    val tags = this.filtersCollection?.items?.mapNotNull {
        it?.filterFields?.toLabel()
    } ?: emptyList()
    val portrait = this.portraitImage?.url?.let { ImageUrl(it) }
    return SoundMetadata(
        id = contentType,
        isPremium = isPaid,
        isWindDownChannel = false,
        imageUrl = image,
        portraitImageUrl = portrait,
        title = title,
        description = description,
        recommendedColor = null,
        theme = theme,
        recommendedDuration = recommendedDuration,
        maxDuration = maxDuration,
        isBetaContent = false,
        filters = tags
    )
}
