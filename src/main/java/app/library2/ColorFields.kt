/*
 * Holds one object's fields as an Apollo fragment result, with nullable scalars but a required
 * __typename and entryFields.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class ColorFields(
  val __typename: String,
  val hatchId: Int?,
  val title: String?,
  val description: String?,
  val hidden: Boolean?,
  val color: String?,
  val rotateSeries: Boolean?,
  val image: Image?,
  val seriesCollection: SeriesCollection?,
  val filtersCollection: FiltersCollection?,
  val entryFields: EntryFields
) : Fragment.Data {
  data class Image(
    val url: String?
  )

  /**
   * The list itself is required, but each item in it may be null, and each non-null item carries
   * its own required entryFields.
   */
  data class SeriesCollection(
    val items: List<Item?>
  )

  data class FiltersCollection(
    val items: List<Item1?>
  )

  data class Item(
    val __typename: String,
    val color: String?,
    val duration: Int?,
    val description: String?,
    val entryFields: EntryFields
  )

  data class Item1(
    val __typename: String,
    val filterFields: FilterFields
  )
}
