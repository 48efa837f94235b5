/*
 * Describes one GraphQL read operation that fetches a routine's edit view with its audio list and
 * light list. The constructor values become the operation variables, serializeVariables hands them
 * to a variables adapter, and an object adapter reads the response into the nested Data classes
 * below. DOCUMENT, rootField's selections and the Data classes describe one shape, so changing any
 * of them means changing the others to match.
 */
package app.query

import app.graphql.adapter.ContentIdVariablesAdapter
import app.graphql.adapter.RoutineEditViewAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.library2.AudioListFields
import app.library2.ColorListFields
import app.schema.FieldTypes

data class RoutineEditViewQuery(
  val id: String,
  val preview: Boolean,
  val contentLimit: Int,
) : Query<RoutineEditViewQuery.Data> {
  /**
   * Fixed identifier string reported for this operation; nothing here computes it from the other
   * members.
   */
  override fun id(): String = "90ebc8c7b04828b4c7990a7db6de86118cd848ff20b8193eef50671399e57833"

  override fun name(): String = "GetRoutineEditView"

  override fun document(): String = DOCUMENT


  override fun adapter(): Adapter<Data> = RoutineEditViewAdapter.obj()

  /**
   * The adapter gets the whole query object, so it reads the variables from its properties; it has
   * to supply the non-null $id, $preview and $contentLimit that DOCUMENT declares.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters)
      {
    ContentIdVariablesAdapter.toJson(writer, customScalarAdapters, this)
  }


  /**
   * The selections come from the class of the same simple name in app.graphql, so it is written
   * fully qualified; the plain name would resolve to this class.
   */
  override fun rootField(): CompiledField =
      CompiledField.Builder("data", FieldTypes.type).selections(app.graphql.RoutineEditViewQuery.selections).build()

  // String form names the operation's full query class.
  override fun toString(): String =
      "GetRoutineEditViewQuery(id=$id, preview=$preview, contentLimit=$contentLimit)"

  /**
   * routineEditView is nullable, so an absent routine gives Data with a null field instead of a
   * failure here.
   */
  data class Data(
    val routineEditView: RoutineEditView?
  ) : Query.Data

  data class RoutineEditView(
    val audioItems: AudioItems?,
    val lights: Lights?
  )

  /**
   * Holds the __typename string beside the AudioListFields fragment data, matching the audioItems
   * selection in DOCUMENT.
   */
  data class AudioItems(
    val __typename: String,
    val audioListFields: AudioListFields
  )

  data class Lights(
    val __typename: String,
    val colorListFields: ColorListFields
  )

  companion object {
    /**
     * The backslash before each dollar keeps GraphQL variables out of Kotlin string templates.
     * contentLimit caps audioItemsCollection and colorsCollection, while every filtersCollection
     * stops at 10. With contentLimit 25, for example, up to 25 audio items and 25 colors come
     * back, each with at most 10 filters.
     */
    val DOCUMENT: String = "query GetRoutineEditView(\$id: String!, \$preview: Boolean!, \$contentLimit: Int!) { routineEditView(id: \$id, preview: \$preview) { audioItems { __typename ...AudioListFields } lights { __typename ...ColorListFields } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: \$preview) { __typename ...LibraryColorFields } theme(preview: \$preview) { title } hidden beta filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment AudioListFields on AudioList { filtersCollection(limit: 10) { items { __typename ...FilterFields } } audioItemsCollection(limit: \$contentLimit) { items { __typename ...LibraryChannelFields ...LibrarySoundFields ...LibraryTrackFields } } }  fragment ColorListFields on LightList { __typename ...EntryFields filtersCollection(limit: 10) { items { __typename ...FilterFields } } colorsCollection(limit: \$contentLimit) { items { __typename ...LibraryColorFields } } }"

  }
}
