/*
 * Turns generated GraphQL query results into domain content. Each function walks the nullable
 * chain from the query data down to one shared fragment, such as colorFields or
 * channelFieldsWithTracks, and passes it to that fragment's converter. A null anywhere along the
 * chain gives null for a single item, or drops that element from a list. The single-item functions
 * each read one field of GetContentQuery data, hatchItems joins four collections, and
 * channelParent and subcategory follow linking collections back to a parent. No state is shared,
 * so the functions can be called in any order.
 */
package app.rest.mapper

import app.query.FindContainingChannelQuery
import app.query.FindContainingSubcategoryQuery
import app.query.GetContentByHatchIdQuery
import app.query.GetContentQuery
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.SubcategoryMetadata

/**
 * Maps the content queries' data to domain content through the fragment mappers in
 * DomainMappers. A missing entry maps to null.
 */
object ContentMapper {

    /**
     * Null when the query returned no color or the color has no fragment. The channel, track and
     * sound functions below apply the same rule to their own field.
     */
    fun colorItem(data: GetContentQuery.Data): ColorItem? = data.color?.colorFields?.toColorItem()

    fun channelItem(data: GetContentQuery.Data): SoundContent2.WindDownChannel? =
        data.channel?.channelFieldsWithTracks?.toWindDownChannel()

    fun trackItem(data: GetContentQuery.Data): SoundContent2.WindDown? = data.track?.trackFields?.toWindDown()

    fun soundItem(data: GetContentQuery.Data): SoundContent2? = data.sound?.soundFields?.toSoundContent()

    /** Every entry carrying the hatch id, in the same order as the contentful lookup: colors, channels, tracks, sounds. */
    fun hatchItems(data: GetContentByHatchIdQuery.Data): List<Content2> =
        data.colorCollection?.colorItems.orEmpty().mapNotNull { it?.colorFields?.toColorItem() } +
            data.channelCollection?.channelItems.orEmpty().mapNotNull { it?.channelFieldsWithTracks?.toWindDownChannel() } +
            data.trackCollection?.trackItems.orEmpty().mapNotNull { it?.trackFields?.toWindDown() } +
            data.soundCollection?.soundItems.orEmpty().mapNotNull { it?.soundFields?.toSoundContent() }

    /** The first channel linking to the track. */
    fun channelParent(data: FindContainingChannelQuery.Data): SoundContent2.WindDownChannel? =
        data.trackCollection?.thisTrack?.firstOrNull()
            ?.parentChannels?.channelCollection?.items.orEmpty()
            .firstNotNullOfOrNull { it?.channelFieldsWithTracks?.toWindDownChannel() }

    /** The first subcategory linking to the entry, whichever content type carries the hatch id. */
    fun subcategory(data: FindContainingSubcategoryQuery.Data): SubcategoryMetadata? {
        // Collects parent subcategories in a fixed order: tracks, then channels, sounds and
        // colors. Null items and missing fragments are skipped. For example, a track with two
        // parents and a color with one give three entries, the track's two first.
        val fields =
            data.trackCollection?.tracks.orEmpty().flatMap { track ->
                track?.parentSubcategories?.subcategoryCollection?.subcategories.orEmpty()
                    .mapNotNull { it?.containingSubcategoryFields }
            } + data.channelCollection?.channels.orEmpty().flatMap { channel ->
                channel?.parentSubcategories?.subcategoryCollection?.subcategories.orEmpty()
                    .mapNotNull { it?.containingSubcategoryFields }
            } + data.soundCollection?.sounds.orEmpty().flatMap { sound ->
                sound?.parentSubcategories?.subcategoryCollection?.subcategories.orEmpty()
                    .mapNotNull { it?.containingSubcategoryFields }
            } + data.colorCollection?.colors.orEmpty().flatMap { color ->
                color?.parentSubcategories?.subcategoryCollection?.subcategories.orEmpty()
                    .mapNotNull { it?.containingSubcategoryFields }
            }
        // The first entry that has both a name and an icon URL wins. An entry missing either is
        // skipped and the search goes on, so null comes back only when no entry has both.
        return fields.firstNotNullOfOrNull { subcategory ->
            val title = subcategory.name ?: return@firstNotNullOfOrNull null
            val iconUrl = subcategory.icon?.url ?: return@firstNotNullOfOrNull null
            SubcategoryMetadata(title = title, iconUrl = iconUrl)
        }
    }
}
