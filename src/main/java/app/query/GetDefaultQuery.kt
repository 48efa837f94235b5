/*
 * Describes one GraphQL query, GetDefault, for the Apollo 3 runtime. The three constructor values
 * are written out as request variables through IdPreviewInputAdapter, and document() supplies the
 * query text from the companion object. The response is read back through DefaultsAdapter into the
 * nested Data, Defaults, ColorPair and SoundPair holders, while rootField() links the response
 * root to the DefaultsQuery selections. Every holder defines equality, hashing and toString by
 * hand over all of its fields, so instances compare by value.
 */
package app.query

import app.graphql.adapter.DefaultsAdapter
import app.graphql.adapter.IdPreviewInputAdapter
import app.library2.PairFields
import app.schema.FieldTypes
import app.graphql.DefaultsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * The constructor values are the query's variables: id and preview go to the defaults field, while
 * contentLimit is read only inside the ChannelFieldsWithTracks fragment as the tracksCollection
 * limit.
 */
class GetDefaultQuery(
  val id: String,
  val contentLimit: Int,
  val preview: Boolean,
) : Query<GetDefaultQuery.Data> {

  /**
   * Response parsing runs through DefaultsAdapter, wrapped with Apollo's obj() helper, and yields
   * a Data instance.
   */
  override fun adapter(): Adapter<Data> = DefaultsAdapter.obj()

  /**
   * Variable writing is delegated to IdPreviewInputAdapter with this instance as the source, so a
   * new constructor value is sent only if that adapter writes it.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    IdPreviewInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun document(): String = queryText()

  /**
   * The root field is named "data", and its selections come from DefaultsQuery.selections rather
   * than from queryText, so a change to the query text needs a matching change there.
   */
  override fun rootField() =
      CompiledField.Builder("data", FieldTypes.type).selections(DefaultsQuery.selections).build()

  /**
   * Two queries are equal when all three variables match, whatever the instance, which keeps
   * equals consistent with hashCode below.
   */
  override fun equals(other: Any?) = this === other || other is GetDefaultQuery && this.id ==
      other.id && this.contentLimit == other.contentLimit && this.preview == other.preview

  /**
   * Combines the variables in constructor order with the usual 31 multiplier; for id "a" (hash
   * 97), contentLimit 10 and preview true (Boolean hash 1231) it gives (97*31+10)*31+1231 = 94758.
   */
  override fun hashCode(): Int = (id.hashCode() * 31 + contentLimit.hashCode()) * 31 +
      preview.hashCode()

  override fun toString(): String =
      "GetDefaultQuery(id=$id, contentLimit=$contentLimit, preview=$preview)"

  /**
   * Root of a parsed response; defaults is nullable, and hashCode maps a null value to 0.
   */
  class Data(
    val defaults: Defaults?,
  ) : Query.Data {

    override fun equals(other: Any?) = this === other || other is Data && this.defaults ==
        other.defaults

    override fun hashCode(): Int = (defaults?.hashCode() ?: 0)

    override fun toString(): String = "Data(defaults=$defaults)"
  }

  /**
   * Holds the fields selected under defaults in queryText, and every property is nullable.
   * startTime is typed Any?, so its equality and hash depend on whatever runtime object the
   * adapter stores there.
   */
  class Defaults(
    val colorOn: Boolean?,
    val colorPair: ColorPair?,
    val daysOfWeek: List<String?>?,
    val duration: Int?,
    val id: Int?,
    val lightDuration: Int?,
    val name: String?,
    val soundOn: Boolean?,
    val soundPair: SoundPair?,
    val startColorEarly: Boolean?,
    val startTime: Any?,
  ) {

    override fun equals(other: Any?) = this === other || other is Defaults && this.colorOn ==
        other.colorOn && this.colorPair == other.colorPair && this.daysOfWeek ==
        other.daysOfWeek && this.duration == other.duration && this.id == other.id &&
        this.lightDuration == other.lightDuration && this.name == other.name && this.soundOn ==
        other.soundOn && this.soundPair == other.soundPair && this.startColorEarly ==
        other.startColorEarly && this.startTime == other.startTime

    /**
     * Folds all eleven fields in declaration order, with each null contributing 0, so an instance
     * whose fields are all null hashes to 0.
     */
    override fun hashCode(): Int = (((((((((((colorOn?.hashCode() ?: 0) * 31 +
        (colorPair?.hashCode() ?: 0)) * 31 + (daysOfWeek?.hashCode() ?: 0)) * 31 + (duration?.hashCode()
        ?: 0)) * 31 + (id?.hashCode() ?: 0)) * 31 + (lightDuration?.hashCode() ?: 0)) * 31 +
        (name?.hashCode() ?: 0)) * 31 + (soundOn?.hashCode() ?: 0)) * 31 + (soundPair?.hashCode()
        ?: 0)) * 31 + (startColorEarly?.hashCode() ?: 0)) * 31 + (startTime?.hashCode() ?: 0))

    override fun toString() =
      "Defaults(colorOn=$colorOn, colorPair=$colorPair, daysOfWeek=$daysOfWeek, duration=$duration, id=$id, lightDuration=$lightDuration, name=$name, soundOn=$soundOn, soundPair=$soundPair, startColorEarly=$startColorEarly, startTime=$startTime)"
  }

  /**
   * Holds the concrete __typename from the response plus the PairFields fragment data. equals
   * requires other to be a SoundPair, so it never equals a ColorPair holding the same values.
   */
  class SoundPair(
    val __typename: String,
    val pairFields: PairFields,
  ) {

    override fun equals(other: Any?) = this === other || other is SoundPair && this.__typename ==
        other.__typename && this.pairFields == other.pairFields

    override fun hashCode(): Int = (__typename.hashCode() * 31 + pairFields.hashCode())

    override fun toString() = "SoundPair(__typename=$__typename, pairFields=$pairFields)"
  }

  /**
   * Has the same shape as SoundPair but is a separate type, so the two pairs of a Defaults never
   * compare equal to each other.
   */
  class ColorPair(
    val __typename: String,
    val pairFields: PairFields,
  ) {

    override fun equals(other: Any?) = this === other || other is ColorPair && this.__typename ==
        other.__typename && this.pairFields == other.pairFields

    override fun hashCode(): Int = (__typename.hashCode() * 31 + pairFields.hashCode())

    override fun toString() = "ColorPair(__typename=$__typename, pairFields=$pairFields)"
  }

  override fun id(): String = "8eae2616b8c17a0e84ed143b744cb84f080d2b928778474a1224055456d6fdcf"

  /**
   * Matches the operation name declared in queryText.
   */
  override fun name(): String = "GetDefault"

  companion object {
    /**
     * ${'$'} inserts a literal dollar sign, since a bare $ starts a Kotlin string template. After
     * the operation comes every fragment it reaches, chained through PairFields. GraphQL rejects a
     * document with an undefined or unused fragment, so adding or removing a fragment here must
     * keep that set closed. The pieces are joined with two spaces, and preview is threaded into
     * many image and collection arguments.
     */
    fun queryText(): String =
        "query GetDefault(${'$'}id: String!, ${'$'}contentLimit: Int!, ${'$'}preview: Boolean!) { defaults(id: ${'$'}id, preview: ${'$'}preview) { colorOn colorPair { __typename ...PairFields } daysOfWeek duration id lightDuration name soundOn soundPair { __typename ...PairFields } startColorEarly startTime } }  " +
        "fragment EntryFields on Entry { sys { id firstPublishedAt } }  " +
        "fragment FilterFields on Filter { __typename ...EntryFields title }  " +
        "fragment ColorFields on Color { __typename ...EntryFields hatchId title description hidden color rotateSeries image(preview: ${'$'}preview) { url } seriesCollection(limit: 50, preview: ${'$'}preview) { items { __typename ...EntryFields color duration description } } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment TrackFields on Track { __typename ...EntryFields hatchId title description hidden newItem tier narrator author duration audioType subcontentType image(preview: ${'$'}preview) { url } thumbnailImage(preview: ${'$'}preview) { url } mp3File(preview: ${'$'}preview) { url } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment ThemeFields on Theme { title displayTitle color backgroundColor thumbnailImage(preview: ${'$'}preview) { url } }  " +
        "fragment ChannelFieldsWithTracks on Channel { __typename ...EntryFields hatchId title description recommendedDuration hidden beta newItem image { url } image { url } portraitImage { url } thumbnailImage(preview: ${'$'}preview) { url } recommendedColor(preview: ${'$'}preview) { __typename ...ColorFields } tier narrator maxDuration audioType subcontentType channelType tracksCollection(preview: ${'$'}preview, limit: ${'$'}contentLimit) { items { __typename ...TrackFields } } trailerMp3(preview: ${'$'}preview) { url } editPhaseTypeCollection(preview: ${'$'}preview, limit: 10) { items { devCode } } theme(preview: ${'$'}preview) { __typename ...ThemeFields } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } about additionalPhotosCollection(limit: 5) { items { url } } socialMediaHandlesCollection(limit: 3) { items { title url icon { url } } } }  " +
        "fragment SoundFields on Sound { __typename ...EntryFields hatchId title description hidden newItem image(preview: ${'$'}preview) { url } portraitImage { url } thumbnailImage(preview: ${'$'}preview) { url } wavFile(preview: ${'$'}preview) { url } editPhaseTypeCollection(preview: ${'$'}preview, limit: 10) { items { devCode } } theme(preview: ${'$'}preview) { __typename ...ThemeFields } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment PairFields on Pair { __typename ...EntryFields intentsityvolume content { __typename ... on Channel { __typename ...ChannelFieldsWithTracks } ... on Sound { __typename ...SoundFields } ... on Color { __typename ...ColorFields } ... on Track { __typename ...TrackFields } } }"
  }
}
