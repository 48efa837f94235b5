/*
 * Holds one parsed library-channel fragment as immutable data; only __typename and entryFields are
 * required, and every other field, including the nested groups, may be null.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class LibraryChannelFields(

    public val __typename: String,

    public val tier: String?,

    public val description: String?,

    public val title: String?,

    public val hatchId: Int?,

    public val recommendedDuration: Int?,

    public val maxDuration: Int?,

    public val image: Image?,

    public val portraitImage: PortraitImage?,

    public val recommendedColor: RecommendedColor?,

    public val theme: Theme?,

    public val hidden: Boolean?,

    public val beta: Boolean?,

    public val filtersCollection: FiltersCollection?,

    public val entryFields: EntryFields,

): Fragment.Data {
    /**
     * Image and PortraitImage carry only a nullable url each, so a present image may still lack a
     * url.
     */
    data class Image(

        
        val url: String?,

    )

    data class PortraitImage(

        
        val url: String?,

    )

    data class RecommendedColor(

        public val __typename: String,

        public val libraryColorFields: LibraryColorFields,

    )

    data class Theme(

        
        val title: String?,

    )

    /**
     * The items list is never null when the collection is present, but its entries may be.
     */
    data class FiltersCollection(

        val items: List<Item?>,

    )

    data class Item(

        public val __typename: String,

        public val filterFields: FilterFields,

    )

}
