/*
 * Fetches sound, track, channel, color and subcategory entries by lists of ids in a single Apollo
 * GraphQL query. The constructor properties are the operation's variables: serializeVariables
 * writes them through FilterInputAdapter, and adapter() parses the response into Data through
 * HomeCollectionsAdapter. The nested data classes follow the shape of the selection set in
 * OPERATION_DOCUMENT, so a change to the document's fields needs matching changes to these
 * classes.
 */
package app.query

import app.graphql.adapter.FilterInputAdapter
import app.graphql.adapter.HomeCollectionsAdapter
import app.library2.EntryFields
import app.library2.LibraryChannelFields
import app.library2.LibraryColorFields
import app.library2.LibrarySoundFields
import app.library2.LibraryTrackFields
import java.io.IOException
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter
import app.schema.FieldTypes
import app.graphql.HomeQueryFields

/**
 * Each id list feeds one top-level collection's id_in filter. categoryLimit caps only the
 * subcategory list, while contentLimit caps the four content collections and each subcategory's
 * nested channels and tracks. preview is passed to every collection and to theme and
 * recommendedColor.
 */
data class GetCategoryDataQuery(
  val soundIds: List<String>,
  val trackIds: List<String>,
  val channelIds: List<String>,
  val colorIds: List<String>,
  val subcategoryIds: List<String>,
  val categoryLimit: Int,
  val contentLimit: Int,
  val preview: Boolean
) : Query<GetCategoryDataQuery.Data> {
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "GetCategoryData"

  /**
   * Fixed operation id that Apollo reports for this query; it is not computed from the document at
   * runtime.
   */
  override fun id(): String = "d1d7b293f7eebe9a35abd5a444fa61430b1287d596635b80cf4a208f8feaf7c4"

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters):
      Unit {
    // The whole query instance is handed over, so the adapter reads the variables from these
    // properties rather than from a separate variables object.
    FilterInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  // Response adapter wrapped as an object adapter with default (unbuffered) options
  override fun adapter(): Adapter<Data> = HomeCollectionsAdapter.obj()

  /**
   * Root field for Apollo's compiled-field tree, named "data", with its selections taken from
   * HomeQueryFields.homeFields rather than built here.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
      .selections(HomeQueryFields.homeFields).build()

  /**
   * Every collection is nullable, so a missing or null collection in the response gives null here
   * instead of an empty list.
   */
  data class Data(
    val soundCollection: SoundCollection?,
    val trackCollection: TrackCollection?,
    val channelCollection: ChannelCollection?,
    val colorCollection: ColorCollection?,
    val subcategoryCollection: SubcategoryCollection?
  ) : Query.Data

  /**
   * Items are nullable as well, so callers must skip null entries even when the collection itself
   * is present.
   */
  data class SoundCollection(
    val items: List<Item?>
  )

  /**
   * Carries the __typename next to the fragment data, as every item class here does.
   */
  data class Item(
    val __typename: String,
    val librarySoundFields: LibrarySoundFields
  )

  data class TrackCollection(
    val items: List<Item1?>
  )

  data class Item1(
    val __typename: String,
    val libraryTrackFields: LibraryTrackFields
  )

  data class ChannelCollection(
    val items: List<Item2?>
  )

  data class Item2(
    val __typename: String,
    val libraryChannelFields: LibraryChannelFields
  )

  data class ColorCollection(
    val items: List<Item3?>
  )

  data class Item3(
    val __typename: String,
    val libraryColorFields: LibraryColorFields
  )

  data class SubcategoryCollection(
    val items: List<Item4?>
  )

  /**
   * Subcategory entry with its own scalar fields plus two nested collections. With categoryLimit 2
   * and contentLimit 5, a response holds at most 2 of these, each with up to 5 channels and 5
   * tracks.
   */
  data class Item4(
    val __typename: String,
    val icon: Icon?,
    val name: String?,
    val description: String?,
    val beta: Boolean?,
    val channelsCollection: ChannelsCollection?,
    val tracksCollection: TracksCollection?,
    val entryFields: EntryFields
  )

  /**
   * The url may be null even when the icon object is present.
   */
  data class Icon(
    val url: String?
  )

  data class ChannelsCollection(
    val items: List<Item5?>
  )

  data class Item5(
    val __typename: String,
    val libraryChannelFields: LibraryChannelFields
  )

  data class TracksCollection(
    val items: List<Item6?>
  )

  data class Item6(
    val __typename: String,
    val libraryTrackFields: LibraryTrackFields
  )

  companion object {
    /**
     * Every fragment's filtersCollection is capped at a literal 10, independent of the limit
     * variables. LibraryChannelFields embeds LibraryColorFields through recommendedColor, so
     * channel items carry a nested color entry.
     */
    val OPERATION_DOCUMENT: String
      get() = "query GetCategoryData(\$soundIds: [String!]!, \$trackIds: [String!]!, \$channelIds: [String!]!, \$colorIds: [String!]!, \$subcategoryIds: [String!]!, \$categoryLimit: Int!, \$contentLimit: Int!, \$preview: Boolean!) { soundCollection(limit: \$contentLimit, preview: \$preview, where: { sys: { id_in: \$soundIds }  } ) { items { __typename ...LibrarySoundFields } } trackCollection(limit: \$contentLimit, preview: \$preview, where: { sys: { id_in: \$trackIds }  } ) { items { __typename ...LibraryTrackFields } } channelCollection(limit: \$contentLimit, preview: \$preview, where: { sys: { id_in: \$channelIds }  } ) { items { __typename ...LibraryChannelFields } } colorCollection(limit: \$contentLimit, preview: \$preview, where: { sys: { id_in: \$colorIds }  } ) { items { __typename ...LibraryColorFields } } subcategoryCollection(limit: \$categoryLimit, preview: \$preview, where: { sys: { id_in: \$subcategoryIds }  } ) { items { __typename ...EntryFields icon { url } name description beta channelsCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...LibraryChannelFields } } tracksCollection(limit: \$contentLimit, preview: \$preview) { items { __typename ...LibraryTrackFields } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: \$preview) { __typename ...LibraryColorFields } theme(preview: \$preview) { title } hidden beta filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }"
  }
}
