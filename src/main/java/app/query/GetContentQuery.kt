/*
 * Describes one GraphQL query that fetches a sound, a color, a channel and a track for the same id
 * in a single request, following Apollo's Query contract. The client calls serializeVariables to
 * write id, contentLimit and preview as JSON, sends either document() or the fixed id(), and
 * decodes the reply through adapter() into Data. Data holds four nullable wrappers, one per root
 * field. Each wrapper pairs the returned __typename with the matching fragment object. The three
 * constructor values drive both the variables sent and equality, so two instances built from the
 * same values stand for the same request.
 */
package app.query

import app.graphql.adapter.IdPreviewInputAdapter2
import app.graphql.adapter.MediaTracksAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.graphql.PreviewQueryFields
import java.io.IOException
import app.library2.ChannelFieldsWithTracks
import app.library2.ColorFields
import app.library2.SoundFields
import app.library2.TrackFields
import app.schema.FieldTypes

class GetContentQuery(
  val id: String,
  val contentLimit: Int,
  val preview: Boolean
) : Query<GetContentQuery.Data> {
  /**
   * The query parses nothing itself; the response is decoded into Data by the object adapter built
   * from MediaTracksAdapter.
   */
  override fun adapter(): Adapter<Data> = MediaTracksAdapter.obj()

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Variable writing is delegated to IdPreviewInputAdapter2, which receives this query as its
    // value. The names it writes must match the $id, $contentLimit and $preview declared in
    // documentText().
    IdPreviewInputAdapter2.instance.toJson(writer, customScalarAdapters, this)
  }

  override fun document(): String = documentText()

  /**
   * Supplies the compiled selection tree rooted at a field named data. Its selections are taken
   * from PreviewQueryFields.previewFields rather than built here.
   */
  override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type).selections(
      PreviewQueryFields.previewFields).build()

  /**
   * Compares only the three variables, so equal instances describe the same request and can share
   * a cache entry or a deduplicated call.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is GetContentQuery) return false

    if (id != other.id) return false

    if (contentLimit != other.contentLimit) return false

    if (preview != other.preview) return false

    return true
  }

  /**
   * Standard 31-multiplier combination. For example, with id hashing to 2, contentLimit 5 and
   * preview true (Boolean hash 1231): 31*2+5 = 67, then 31*67+1231 = 3308.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + contentLimit.hashCode()
    result = 31 * result + preview.hashCode()
    return result
  }

  /**
   * A fixed identifier returned as-is; it is not computed from documentText() at runtime, so
   * changing the query text leaves it unchanged.
   */
  override fun id(): String = "6cd67a54bc2476cefd62ac5def9cac9e80f2781b2ea4a7917a0706aa14a7f61f"

  override fun name(): String = "GetContent"

  override fun toString(): String =
      "GetContentQuery(id=$id, contentLimit=$contentLimit, preview=$preview)"

  /**
   * All four root fields are requested with the same id and preview, and each one can come back
   * null on its own.
   */
  data class Data(
    val sound: Sound?,
    val color: Color?,
    val channel: Channel?,
    val track: Track?
  ) : Query.Data

  /**
   * contentLimit matters only for this branch, where it caps tracksCollection inside
   * ChannelFieldsWithTracks.
   */
  data class Channel(
    val __typename: String,
    val channelFieldsWithTracks: ChannelFieldsWithTracks
  )

  data class Color(
    val __typename: String,
    val colorFields: ColorFields
  )

  data class Track(
    val __typename: String,
    val trackFields: TrackFields
  )

  data class Sound(
    val __typename: String,
    val soundFields: SoundFields
  )

  companion object {
    /**
     * The full query text, with every fragment it spreads inlined after the operation. preview is
     * forwarded to each root field and to many nested fields, while other nested collections use
     * fixed limits of 10, 50, 5 or 3.
     */
    fun documentText(): String =
        "query GetContent(\$id: String!, \$contentLimit: Int!, \$preview: Boolean!) { sound(id: \$id, preview: \$preview) { __typename ...SoundFields } color(id: \$id, preview: \$preview) { __typename ...ColorFields } channel(id: \$id, preview: \$preview) { __typename ...ChannelFieldsWithTracks } track(id: \$id, preview: \$preview) { __typename ...TrackFields } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment ThemeFields on Theme { title displayTitle color backgroundColor thumbnailImage(preview: \$preview) { url } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment SoundFields on Sound { __typename ...EntryFields hatchId title description hidden newItem image(preview: \$preview) { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } wavFile(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ColorFields on Color { __typename ...EntryFields hatchId title description hidden color rotateSeries image(preview: \$preview) { url } seriesCollection(limit: 50, preview: \$preview) { items { __typename ...EntryFields color duration description } } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment TrackFields on Track { __typename ...EntryFields hatchId title description hidden newItem tier narrator author duration audioType subcontentType image(preview: \$preview) { url } thumbnailImage(preview: \$preview) { url } mp3File(preview: \$preview) { url } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ChannelFieldsWithTracks on Channel { __typename ...EntryFields hatchId title description recommendedDuration hidden beta newItem image { url } image { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } recommendedColor(preview: \$preview) { __typename ...ColorFields } tier narrator maxDuration audioType subcontentType channelType tracksCollection(preview: \$preview, limit: \$contentLimit) { items { __typename ...TrackFields } } trailerMp3(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } about additionalPhotosCollection(limit: 5) { items { url } } socialMediaHandlesCollection(limit: 3) { items { title url icon { url } } } }"
  }
}
