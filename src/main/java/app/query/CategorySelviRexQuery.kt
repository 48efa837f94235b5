/*
 * Describes one GraphQL query that fetches a category by id and, inside it, an optional nested
 * selviRex entry with its featured content. A client calls serializeVariables to write categoryID,
 * preview and contentLimit as JSON variables, sends DOCUMENT or the fixed id under name(), and
 * parses the reply with adapter() into Data, Category and SelviRex. rootField ties the response to
 * the selections held in CategoryQuery. equals and hashCode cover all three variables, so two
 * queries with the same values count as the same.
 */
package app.query

import app.graphql.adapter.CategoryAdapter
import app.graphql.adapter.CategoryInputAdapter
import app.graphql.CategoryQuery
import app.library2.EntryFields
import app.library2.SelviRexFields
import app.schema.FieldTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import java.io.IOException

/**
 * Each constructor value feeds the like-named $ variable. preview reaches category and every
 * nested theme, color and filter field. contentLimit caps only audioItemsCollection inside
 * AudioListFields, while every filtersCollection stays fixed at 10.
 */
class CategorySelviRexQuery(val categoryID: String,
                                  val preview: Boolean,
                                  val contentLimit: Int
) : Query<CategorySelviRexQuery.Data> {
  override fun adapter(): Adapter<Data> = CategoryAdapter.obj()

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters)
      = CategoryInputAdapter.toJson(writer, customScalarAdapters, this)

  override fun document(): String = DOCUMENT

  /**
   * Builds the root field named data of type FieldTypes.type and attaches the selections from
   * CategoryQuery, so this tree comes from that object rather than from the text in DOCUMENT.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
      .selections(CategoryQuery.selections).build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CategorySelviRexQuery) return false
    return categoryID == other.categoryID && preview == other.preview && contentLimit == other.contentLimit
  }

  /**
   * Mixes the three values with the usual 31 multiplier. For categoryID "a" (hash 97), preview
   * true (1231) and contentLimit 20 it gives (97*31+1231)*31+20 = 4238*31+20 = 131398. Int
   * overflow wraps silently for long ids.
   */
  override fun hashCode() = (categoryID.hashCode() * 31 + preview.hashCode()) * 31 + contentLimit.hashCode()

  /**
   * Fixed string that is the same for every instance, whatever the variables are.
   */
  override fun id() = "84681832d06bb161f90e95194c1954908b85d93b0ddbc55ed7ed4c638ba6e2be"

  /**
   * Matches the operation name GetSelviRex written in DOCUMENT.
   */
  override fun name() = "GetSelviRex"

  override fun toString() = "GetSelviRexQuery(categoryID=$categoryID, preview=$preview, contentLimit=$contentLimit)"

  /**
   * Holds the nested selviRex object: its __typename and the fields read through the
   * SelviRexFields spread.
   */
  data class SelviRex(
    val __typename: String,
    val selviRexFields: SelviRexFields
  )

  /**
   * entryFields comes from the ...EntryFields spread on category in DOCUMENT. selviRex can
   * be null inside a category that is present, which is a separate case from category itself being
   * null.
   */
  data class Category(
    val __typename: String,
    val selviRex: SelviRex?,
    val entryFields: EntryFields
  )

  /**
   * Top-level result, where category is nullable and must be checked before selviRex is reached.
   */
  data class Data(
    val category: Category?
  ) : Query.Data

  companion object {
    /**
     * A getter that returns the full query text: the operation first, then every fragment its
     * spreads reach, including LibraryTrackFields, which is reached only through AudioListFields.
     * GraphQL rejects a document with an undefined fragment spread, so dropping a fragment here
     * breaks the request.
     */
    val DOCUMENT: String
      get() = "query GetSelviRex(\$categoryID: String!, \$preview: Boolean!, \$contentLimit: Int!) { category(id: \$categoryID, preview: \$preview) { __typename ...EntryFields selviRex { __typename ...SelviRexFields } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: \$preview) { __typename ...LibraryColorFields } theme(preview: \$preview) { title } hidden beta filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment AudioListFields on AudioList { filtersCollection(limit: 10) { items { __typename ...FilterFields } } audioItemsCollection(limit: \$contentLimit) { items { __typename ...LibraryChannelFields ...LibrarySoundFields ...LibraryTrackFields } } }  fragment SelviRexFields on SelviRex { __typename ...EntryFields title featuredContent { __typename ... on Channel { __typename ...LibraryChannelFields } ... on Sound { __typename ...LibrarySoundFields } ... on FeaturedAudioList { __typename ...EntryFields title description audioList { __typename ...AudioListFields beta } image { url } } } headline subtext flairItem badge partnerLogo { url } cta }"
  }
}
