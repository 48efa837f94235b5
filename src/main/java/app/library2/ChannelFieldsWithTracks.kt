/*
 * Holds one result of a GraphQL channel fragment as an immutable value that implements the Apollo
 * runtime's Fragment.Data type. Each nested class mirrors one nested selection. Collections wrap
 * their lists in an `items` property. Some entries pair a `__typename` with the data of another
 * fragment.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

/**
 * Only `__typename` and `entryFields` are non-null, so a channel can be built with every other
 * field set to null.
 */
data class ChannelFieldsWithTracks(
    val __typename: String,
    val hatchId: Int?,
    val title: String?,
    val description: String?,
    val recommendedDuration: Int?,
    val hidden: Boolean?,
    val beta: Boolean?,
    val newItem: Boolean?,
    val image: Image?,
    val portraitImage: PortraitImage?,
    val thumbnailImage: ThumbnailImage?,
    val recommendedColor: RecommendedColor?,
    val tier: String?,
    val narrator: String?,
    val maxDuration: Int?,
    val audioType: String?,
    val subcontentType: String?,
    val channelType: String?,
    val tracksCollection: TracksCollection?,
    val trailerMp3: TrailerMp3?,
    val editPhaseTypeCollection: EditPhaseTypeCollection?,
    val theme: Theme?,
    val filtersCollection: FiltersCollection?,
    val about: String?,
    val additionalPhotosCollection: AdditionalPhotosCollection?,
    val socialMediaHandlesCollection: SocialMediaHandlesCollection?,
    val entryFields: EntryFields
): Fragment.Data {
    data class Image(
        val url: String?
    )

    data class PortraitImage(
        val url: String?
    )

    data class ThumbnailImage(
        val url: String?
    )

    /**
     * Like Item, Theme and Item2, this wraps the data of another fragment together with its
     * `__typename`.
     */
    data class RecommendedColor(
        val __typename: String,
        val colorFields: ColorFields
    )

    /**
     * The list itself is non-null but its elements are nullable, so readers must skip null
     * entries; this holds for every `items` list here.
     */
    data class TracksCollection(
        val items: List<Item?>
    )

    data class Item(
        val __typename: String,
        val trackFields: TrackFields
    )

    data class TrailerMp3(
        val url: String?
    )

    data class EditPhaseTypeCollection(
        val items: List<Item1?>
    )

    data class Item1(
        val devCode: String?
    )

    data class Theme(
        val __typename: String,
        val themeFields: ThemeFields
    )

    data class FiltersCollection(
        val items: List<Item2?>
    )

    data class Item2(
        val __typename: String,
        val filterFields: FilterFields
    )

    data class AdditionalPhotosCollection(
        val items: List<Item3?>
    )

    data class Item3(
        val url: String?
    )

    data class SocialMediaHandlesCollection(
        val items: List<Item4?>
    )

    /**
     * Each field is nullable on its own, so a handle may have a title and URL without an icon.
     */
    data class Item4(
        val title: String?,
        val url: String?,
        val icon: Icon?
    )

    data class Icon(
        val url: String?
    )
}
