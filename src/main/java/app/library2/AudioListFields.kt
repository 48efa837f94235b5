/*
 * Holds the result of a fragment with two optional collections: filter items, each with a typename
 * and FilterFields, and audio items, each with a typename and three independently optional
 * fragment field sets.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class AudioListFields(
    val filtersCollection: FiltersCollection?,
    val audioItemsCollection: AudioItemsCollection?,
) : Fragment.Data {
    data class FiltersCollection (
        val items: List<Item?>,
    )

    data class AudioItemsCollection (
        val items: List<Item1?>,
    )
    data class Item(
        val __typename: String,
        val filterFields: FilterFields,
    )
    data class Item1(
        val __typename: String,
        val libraryChannelFields: LibraryChannelFields?,
        val librarySoundFields: LibrarySoundFields?,
        val libraryTrackFields: LibraryTrackFields?,
    )
}
