/*
 * Holds the decoded data of the SoundFields fragment. __typename and entryFields are required, and
 * every other field may be null. The nested classes model the sub-objects filled by adapters such
 * as EditPhaseTypeCollectionAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Fragment

data class SoundFields(
    val __typename: String,
    val hatchId: Int?,
    val title: String?,
    val description: String?,
    val hidden: Boolean?,
    val newItem: Boolean?,
    val image: Image?,
    val portraitImage: PortraitImage?,
    val thumbnailImage: ThumbnailImage?,
    val wavFile: WavFile?,
    val editPhaseTypeCollection: EditPhaseTypeCollection?,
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

  data class ThumbnailImage(
    val url: String?
  )

  data class WavFile(
    val url: String?
  )

  data class EditPhaseTypeCollection(
    val items: List<Item?>
  )

  data class Theme(
    val __typename: String,
    val themeFields: ThemeFields
  )

  data class FiltersCollection(
    val items: List<Item1?>
  )

  /**
   * Element of EditPhaseTypeCollection.items; that list may hold null entries.
   */
  data class Item(
    val devCode: String?
  )

  /**
   * Element of FiltersCollection.items, pairing __typename with the FilterFields read for it.
   */
  data class Item1(
    val __typename: String,
    val filterFields: FilterFields
  )
}
