/*
 * Holds one LibraryColorFields fragment result: nullable scalar fields, an optional image URL, an
 * optional filters collection whose item list may hold null entries, and the required entryFields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class LibraryColorFields(
   val __typename: String,
   val title: String?,
   val description: String?,
   val hatchId: Int?,
   val color: String?,
   val image: Image?,
   val hidden: Boolean?,
   val filtersCollection: FiltersCollection?,
   val entryFields : EntryFields,
) : Fragment.Data {
   data class FiltersCollection(
      val items: List<Item?>,
   )
   data class Image(
      val url: String?,
   )
   data class Item(
      val __typename: String,
      val filterFields: FilterFields,
   )
}
