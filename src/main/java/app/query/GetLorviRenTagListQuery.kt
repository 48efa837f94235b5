/*
 * Describes a GraphQL query that fetches one lorviRenTagList by id together with its tags,
 * following Apollo's Query contract. serializeVariables writes id and preview, document() or the
 * fixed id() identifies the operation, and adapter() decodes the reply into Data. Data wraps a
 * nullable list object that carries its entry fields and an optional tags collection.
 */
package app.query

import app.graphql.adapter.LorviRenTagListAdapter
import app.graphql.adapter.PreviewInputAdapter2
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.graphql.LorviRenTagListQuery
import java.io.IOException
import app.library2.LorviRenTagFields
import app.library2.EntryFields
import app.schema.FieldTypes

class GetLorviRenTagListQuery(
  val id: String,
  val preview: Boolean
) : Query<GetLorviRenTagListQuery.Data> {
  override fun adapter(): Adapter<Data> = LorviRenTagListAdapter.obj()

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // The variables adapter is called directly on PreviewInputAdapter2, with no instance property,
    // and this query is passed in as the value to write.
    PreviewInputAdapter2.toJson(writer, customScalarAdapters, this)
  }

  override fun document(): String = documentText()

  override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type).selections(
      LorviRenTagListQuery.selections).build()

  /**
   * Equality and hashing use only id and preview, the two variables that are sent.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is GetLorviRenTagListQuery) return false

    if (id != other.id) return false

    if (preview != other.preview) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + preview.hashCode()
    return result
  }

  override fun id(): String = "118b8cb0405c7c3d9aa827c05f9cd9c150da269031663a2d3673594e542fd5dc"

  override fun name(): String = "GetLorviRenTagList"

  override fun toString(): String =
      "GetLorviRenTagListQuery(id=$id, preview=$preview)"

  data class Data(
    val lorviRenTagList: LorviRenTagList?
  ) : Query.Data

  /**
   * One tag entry, pairing its __typename with the LorviRenTagFields fragment.
   */
  data class Item(
    val __typename: String,
    val lorviRenTagFields: LorviRenTagFields
  )

  data class LorviRenTagList(
    val __typename: String,
    val tagsCollection: TagsCollection?,
    val entryFields: EntryFields
  )

  /**
   * The list itself is non-null, but each entry may be null, so callers must skip null items.
   */
  data class TagsCollection(
    val items: List<Item?>
  )

  companion object {
    /**
     * The root field receives both variables, but tagsCollection is requested with neither a
     * preview flag nor a limit.
     */
    fun documentText(): String =
        "query GetLorviRenTagList(\$id: String!, \$preview: Boolean!) { lorviRenTagList(id: \$id, preview: \$preview) { __typename ...EntryFields tagsCollection { items { __typename ...LorviRenTagFields } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment LorviRenTagFields on LorviRenTag { __typename ...EntryFields tag subTags sentiment subscriptionStatus }"
  }
}
