/*
 * Holds one decoded fragment result for a track: nullable scalars, nested url and list wrappers,
 * and a required entryFields value, as immutable data classes compared by value.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class TrackFields constructor(
  val __typename: String,
  val hatchId: Int?,
  val title: String?,
  val description: String?,
  val hidden: Boolean?,
  val newItem: Boolean?,
  val tier: String?,
  val narrator: String?,
  val author: String?,
  val duration: Int?,
  val audioType: String?,
  val subcontentType: String?,
  val image: Image?,
  val thumbnailImage: ThumbnailImage?,
  val mp3File: Mp3File?,
  val filtersCollection: FiltersCollection?,
  val entryFields: EntryFields
) : Fragment.Data {
  /**
   * Lists every property in declaration order; nested values render through their own toString,
   * e.g. image=Image(url=null).
   */
  override fun toString(): String =
    "TrackFields(__typename=$__typename, hatchId=$hatchId, title=$title, description=$description" +
      ", hidden=$hidden, newItem=$newItem, tier=$tier, narrator=$narrator, author=$author" +
      ", duration=$duration, audioType=$audioType, subcontentType=$subcontentType, image=$image" +
      ", thumbnailImage=$thumbnailImage, mp3File=$mp3File, filtersCollection=$filtersCollection" +
      ", entryFields=$entryFields)"

  data class Image(
    val url: String?
  )

  data class ThumbnailImage(
    val url: String?
  )

  data class Mp3File(
    val url: String?
  )

  /**
   * The list is required, but each element may be null.
   */
  data class FiltersCollection(
    val items: List<Item?>
  )

  /**
   * Both fields are required, unlike the track's own fields.
   */
  data class Item(
    val __typename: String,
    val filterFields: FilterFields
  )
}
