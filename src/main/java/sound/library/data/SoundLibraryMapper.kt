/*
 * Turns the category-data query result into the library's categories. The fetched subcategories
 * are filtered for beta and built into content items, and the sounds are extracted once. Each
 * unpopulated category from the view then picks its own entries out of those shared lists by id.
 * Subcategory and channel filtering depends on the useBetaContent flag passed down from the data
 * source.
 */
package sound.library.data

import app.library2.CategoryFields
import app.mapping.toDetailItem
import app.mapping.toSubcategoryItem
import app.query.GetCategoryDataQuery
import app.query.contentfulId
import app.sounds.ContentItem2 as ContentItem
import app.sounds.SoundLibraryCategory
import app.sounds.SoundMetadata

object SoundLibraryMapper {
    fun mapSoundLibrary(
        data: GetCategoryDataQuery.Data,
        unpopulatedSoundCategories: List<CategoryFields>,
        useBetaContent: Boolean
    ) = mapSoundCategories(data, unpopulatedSoundCategories, useBetaContent)

    private fun mapSoundCategories(
        data: GetCategoryDataQuery.Data,
        unpopulatedSoundCategories: List<CategoryFields>,
        useBetaContent: Boolean
    ): List<SoundLibraryCategory> {

        val sounds = SoundLibraryHelper.soundsFrom(data, useBetaContent)
        // A null collection gives an empty list and null entries are dropped. A subcategory whose
        // beta is null counts as non-beta and is always kept.
        val subcategories = data.subcategoryCollection?.items?.filterNotNull().orEmpty()
            .filter { it.beta != true || useBetaContent }
        val contentItems = subcategories.map {
            val id = it.entryFields.contentfulId
            when (id) {
                "IqUnEGy2HTDDSv4GQY7ur" -> {
                    ContentItem.PrineRex(
                        it.icon?.url.orEmpty(),
                        id,
                        it.name.orEmpty(),
                        it.description.orEmpty(),
                    )
                }

                else -> {
                    val name = it.name.orEmpty()
                    val items = buildList {
                        // Hidden channels become null, beta channels are removed unless
                        // useBetaContent is set, and the nulls are then dropped. Each channel is
                        // converted with the subcategory's name, because inside mapNotNull the
                        // name it refers to is still the subcategory's.
                        it.channelsCollection?.items?.map { it?.libraryChannelFields?.takeUnless { it.hidden == true } }
                            ?.filterNot { it?.beta == true && !useBetaContent }
                            ?.mapNotNull { channel -> channel?.toSubcategoryItem(it.name) }
                            ?.let { addAll(it) }

                        // Tracks drop only hidden entries, with no beta check, and are appended
                        // after the channels.
                        it.tracksCollection?.items?.map { it?.libraryTrackFields?.takeUnless { it.hidden == true } }
                            ?.mapNotNull { it?.toDetailItem() }
                            ?.let { addAll(it) }
                    }
                    ContentItem.Content(
                        it.icon?.url.orEmpty(),
                        id,
                        name,
                        it.description.orEmpty(),
                        items,
                        it.beta == true
                    )
                }
            }
        }

        return unpopulatedSoundCategories.map { it.toCategory(contentItems, sounds) }
    }

    /**
     * The category's own sounds, tracks and channels, then its subcategories, each in the order the
     * category lists their ids; ids with no fetched item are dropped.
     */
    private fun CategoryFields.toCategory(
        contentItems: List<ContentItem>,
        sounds: List<SoundMetadata>,
    ): SoundLibraryCategory {
        // Each id is searched linearly and takes the first sound whose id matches, so an id listed
        // twice yields that sound twice: ids [a, b, a] with only a fetched give [a, a].
        val soundIds = SoundCategoryHelper.soundIds(this) + SoundCategoryHelper.trackIds(this) +
            SoundCategoryHelper.channelIds(this)
        return SoundLibraryCategory(
            id = entryFields.contentfulId,
            title = title.orEmpty(),
            description = description.orEmpty(),
            content = soundIds.mapNotNull { sid -> sounds.firstOrNull { sid == it.id.value.toString() } },
            subcategories = SoundCategoryHelper.subcategoryIds(this).mapNotNull { cid ->
                contentItems.firstOrNull { it.id == cid }
            },
        )
    }
}
