/*
 * Describes a GraphQL query that fetches one lightList by id, together with its filters and a page
 * of its colors. PreviewFilterInputAdapter writes the id, preview and contentLimit variables.
 * LightListAdapter parses the reply into Data and LightList. The selection tree comes from
 * app.graphql.LightListQuery.
 */
package app.query

import app.graphql.adapter.LightListAdapter
import app.graphql.adapter.PreviewFilterInputAdapter
import app.library2.ColorListFields
import app.schema.FieldTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import java.io.IOException

/**
 * contentLimit caps colorsCollection only, and the list's own filtersCollection is fixed at 10
 * with no preview argument. preview reaches lightList and the filters inside each color.
 */
class LightListQuery(val id: String,
                     val preview: Boolean,
                     val contentLimit: Int
) : Query<LightListQuery.Data> {
  override fun adapter(): Adapter<Data> = LightListAdapter.obj()

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters)
      = PreviewFilterInputAdapter.instance.toJson(writer, customScalarAdapters, this)

  override fun document(): String = DOCUMENT

  /**
   * Uses the fully qualified app.graphql.LightListQuery because this class has the same simple
   * name.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
      .selections(app.graphql.LightListQuery.selections).build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LightListQuery) return false
    return id == other.id && preview == other.preview && contentLimit == other.contentLimit
  }

  /**
   * Same 31-based mix as equals' three fields, so equal id, preview and contentLimit always give
   * equal hashes.
   */
  override fun hashCode() = (id.hashCode() * 31 + preview.hashCode()) * 31 + contentLimit.hashCode()

  override fun id() = "2dd1983cb20d7064f35f4c2ac666feee3ee678235d9340e40821ebfb1290e143"

  override fun name() = "GetLightList"

  override fun toString() = "GetLightListQuery(id=$id, preview=$preview, contentLimit=$contentLimit)"

  /**
   * Wraps the lightList object together with the fields read through the ColorListFields spread.
   */
  data class LightList(
    val __typename: String,
    val colorListFields: ColorListFields
  )

  data class Data(
    val lightList: LightList?
  ) : Query.Data

  companion object {
    /**
     * Fragments follow the operation, and each one is reached from ColorListFields, directly or
     * through LibraryColorFields.
     */
    val DOCUMENT: String
      get() = "query GetLightList(\$id: String!, \$preview: Boolean!, \$contentLimit: Int!) { lightList(id: \$id, preview: \$preview) { __typename ...ColorListFields } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ColorListFields on LightList { __typename ...EntryFields filtersCollection(limit: 10) { items { __typename ...FilterFields } } colorsCollection(limit: \$contentLimit) { items { __typename ...LibraryColorFields } } }"
  }
}
