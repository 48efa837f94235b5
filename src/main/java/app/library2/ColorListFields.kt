/*
 * Holds one parsed color-list fragment as immutable data: a type name, two optional collections,
 * and a required entryFields value that is never null.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class ColorListFields(

    public val __typename: String,

    public val filtersCollection: FiltersCollection?,

    public val colorsCollection: ColorsCollection?,

    public val entryFields: EntryFields,

): Fragment.Data {
    /**
     * When present, items is never null, yet any element may be null.
     */
    data class ColorsCollection(

        val items: List<Item1?>,

    )

    data class Item1(

        public val __typename: String,

        public val libraryColorFields: LibraryColorFields,

    )

    data class Item(

        public val __typename: String,

        public val filterFields: FilterFields,

    )

    data class FiltersCollection(

        val items: List<Item?>,

    )

}
