/*
 * Describes a GraphQL query that fetches a single selviRex entry directly by id, using the same
 * SelviRexFields fragment that the category query nests. ContentQueryInputAdapter2 writes id,
 * preview and contentLimit as variables. SelviRexAdapter parses the reply into Data and SelviRex,
 * and rootField builds the selection tree from SelviRexQuery. Instances with equal variables are
 * equal and hash alike.
 */
package app.query

import app.graphql.adapter.ContentQueryInputAdapter2
import app.graphql.adapter.SelviRexAdapter
import app.graphql.SelviRexQuery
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
 * id is sent as $id for selviRex. preview reaches it and every nested theme, color and filter
 * field. contentLimit caps only the audio items of a featured audio list.
 */
class SelviRexByIdQuery(val id: String,
                              val preview: Boolean,
                              val contentLimit: Int
) : Query<SelviRexByIdQuery.Data> {
  override fun adapter(): Adapter<Data> = SelviRexAdapter.obj()

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters)
      = ContentQueryInputAdapter2.toJson(writer, customScalarAdapters, this)

  override fun document(): String = DOCUMENT

  /**
   * Selections come from app.graphql.SelviRexQuery, imported by its simple name, which differs
   * from this class's name.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
      .selections(SelviRexQuery.selections).build()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelviRexByIdQuery) return false
    return id == other.id && preview == other.preview && contentLimit == other.contentLimit
  }

  /**
   * For id "a" (97), preview false (1237) and contentLimit 0 it gives (97*31+1237)*31+0 = 4244*31
   * = 131564.
   */
  override fun hashCode() = (id.hashCode() * 31 + preview.hashCode()) * 31 + contentLimit.hashCode()

  /**
   * Same for every instance, since the variables do not change it.
   */
  override fun id() = "9596adc90b2859e56a2ffb4aebb807430f9e65acdda9148e79fd63f28e21ac12"

  /**
   * Matches the operation name GetSelviRexById in DOCUMENT.
   */
  override fun name() = "GetSelviRexById"

  override fun toString() = "GetSelviRexByIdQuery(id=$id, preview=$preview, contentLimit=$contentLimit)"

  /**
   * Wraps the selviRex object and the fields read through SelviRexFields. featuredContent inside
   * it can be a Channel, a Sound or a FeaturedAudioList, each read through its own spread.
   */
  data class SelviRex(
    val __typename: String,
    val selviRexFields: SelviRexFields
  )

  /**
   * selviRex is null when the response carries no banner for id.
   */
  data class Data(
    val selviRex: SelviRex?
  ) : Query.Data

  companion object {
    /**
     * The fragment text after the operation matches the category query's, from EntryFields through
     * SelviRexFields. A change to a shared fragment here needs the same change there for both
     * results to carry the same fields.
     */
    val DOCUMENT: String
      get() = "query GetSelviRexById(\$id: String!, \$preview: Boolean!, \$contentLimit: Int!) { selviRex(id: \$id, preview: \$preview) { __typename ...SelviRexFields } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: \$preview) { __typename ...LibraryColorFields } theme(preview: \$preview) { title } hidden beta filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: \$preview) { title } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment AudioListFields on AudioList { filtersCollection(limit: 10) { items { __typename ...FilterFields } } audioItemsCollection(limit: \$contentLimit) { items { __typename ...LibraryChannelFields ...LibrarySoundFields ...LibraryTrackFields } } }  fragment SelviRexFields on SelviRex { __typename ...EntryFields title featuredContent { __typename ... on Channel { __typename ...LibraryChannelFields } ... on Sound { __typename ...LibrarySoundFields } ... on FeaturedAudioList { __typename ...EntryFields title description audioList { __typename ...AudioListFields beta } image { url } } } headline subtext flairItem badge partnerLogo { url } cta }"
  }
}
