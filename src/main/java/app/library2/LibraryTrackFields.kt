/*
 * Holds the data read for a library track fragment: nullable scalar fields, small nested wrappers
 * for images, theme and filters, and another fragment's fields in entryFields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class LibraryTrackFields(
val __typename: String,
val title: String?,
val hatchId: Int?,
val tier: String?,
val description: String?,
val duration: Int?,
val image: Image?,
val portraitImage: PortraitImage?,
val hidden: Boolean?,
val theme: Theme?,
val filtersCollection: FiltersCollection?,
val entryFields: EntryFields
) : Fragment.Data {
  data class Image(
    val url: String?
  )

  data class PortraitImage(
    val url: String?
  )

  data class Theme(
    val title: String?
  )

  /**
   * items is never null, but any entry in it may be; FiltersCollectionAdapter reads it as a list
   * of nullable items.
   */
  data class FiltersCollection(
    val items: List<Item?>
  )

  data class Item(
    val __typename: String,
    val filterFields: FilterFields
  )
}
