/*
 * Fragment data with an optional title, description, id, images, theme and filter collection, plus
 * a required __typename and entryFields. Collection items may be null, but the items list itself
 * may not.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class LibrarySoundFields(
  val __typename: String,
  val title: String?,
  val description: String?,
  val hatchId: Int?,
  val image: Image?,
  val portraitImage: PortraitImage?,
  val hidden: Boolean?,
  val theme: Theme?,
  val filtersCollection: FiltersCollection?,
  val entryFields: EntryFields,
) : Fragment.Data {
  data class Image(
    val url: String?,
  )

  data class PortraitImage(
    val url: String?,
  )

  data class Theme(
    val title: String?,
  )

  data class FiltersCollection(
    val items: List<Item?>,
  )

  data class Item(
    val __typename: String,
    val filterFields: FilterFields,
  )
}
