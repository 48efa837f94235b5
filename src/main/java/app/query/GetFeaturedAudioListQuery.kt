/*
 * Defines the GetFeaturedAudioList GraphQL query for the Apollo 3 runtime. The constructor values
 * become request variables via ContentRequestInputAdapter, the companion's queryText is the
 * document sent, and FeaturedAudioListAdapter turns the response into Data. Data holds an optional
 * FeaturedAudioList, which nests an optional Image and an optional AudioList along with the
 * EntryFields and AudioListFields fragment data. All holders compare, hash and print by value over
 * every field.
 */
package app.query

import app.graphql.adapter.ContentRequestInputAdapter
import app.graphql.adapter.FeaturedAudioListAdapter
import app.library2.AudioListFields
import app.library2.EntryFields
import app.schema.FieldTypes
import app.graphql.FeaturedAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * id and preview select the featuredAudioList entry, while contentLimit is used only inside
 * AudioListFields as the audioItemsCollection limit.
 */
class GetFeaturedAudioListQuery(
  val id: String,
  val preview: Boolean,
  val contentLimit: Int,
) : Query<GetFeaturedAudioListQuery.Data> {

  override fun adapter(): Adapter<Data> = FeaturedAudioListAdapter.obj()

  /**
   * Variable writing is delegated to ContentRequestInputAdapter with this instance as the source.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ContentRequestInputAdapter.toJson(writer, customScalarAdapters, this)
  }

  override fun document(): String = queryText()

  /**
   * The root field "data" takes its selections from FeaturedAudioListQuery.selections, which have
   * to stay in step with the fields requested in queryText.
   */
  override fun rootField() =
      CompiledField.Builder("data", FieldTypes.type).selections(FeaturedAudioListQuery.selections).build()

  override fun equals(other: Any?) = this === other || other is GetFeaturedAudioListQuery &&
      this.id == other.id && this.preview == other.preview && this.contentLimit == other.contentLimit

  /**
   * Hashes in constructor order, so the result differs from GetDefaultQuery's even for the same
   * values: id "a" (97), preview true (1231) and contentLimit 10 give (97*31+1231)*31+10 = 131388.
   */
  override fun hashCode(): Int = (id.hashCode() * 31 + preview.hashCode()) * 31 +
      contentLimit.hashCode()

  override fun toString(): String =
      "GetFeaturedAudioListQuery(id=$id, preview=$preview, contentLimit=$contentLimit)"

  class Data(
    val featuredAudioList: FeaturedAudioList?,
  ) : Query.Data {

    override fun equals(other: Any?) = this === other || other is Data && this.featuredAudioList ==
        other.featuredAudioList

    override fun hashCode(): Int = (featuredAudioList?.hashCode() ?: 0)

    override fun toString(): String = "Data(featuredAudioList=$featuredAudioList)"
  }

  /**
   * The selected entry. __typename and entryFields are non-null and are hashed directly, while
   * title, image, description and audioList may be null and hash to 0 when absent.
   */
  class FeaturedAudioList(
    val __typename: String,
    val title: String?,
    val image: Image?,
    val description: String?,
    val audioList: AudioList?,
    val entryFields: EntryFields,
  ) {

    override fun equals(other: Any?) = this === other || other is FeaturedAudioList &&
        this.__typename == other.__typename && this.title == other.title && this.image == other.image
        && this.description == other.description && this.audioList == other.audioList &&
        this.entryFields == other.entryFields

    override fun hashCode(): Int = (((((__typename.hashCode() * 31 + (title?.hashCode() ?: 0)) *
        31 + (image?.hashCode() ?: 0)) * 31 + (description?.hashCode() ?: 0)) * 31 +
        (audioList?.hashCode() ?: 0)) * 31 + entryFields.hashCode())

    override fun toString() =
        "FeaturedAudioList(__typename=$__typename, title=$title, image=$image, description=$description, audioList=$audioList, entryFields=$entryFields)"
  }

  /**
   * Only url is selected for the image, and it may be null.
   */
  class Image(
    val url: String?,
  ) {

    override fun equals(other: Any?) = this === other || other is Image && this.url == other.url

    override fun hashCode(): Int = (url?.hashCode() ?: 0)

    override fun toString(): String = "Image(url=$url)"
  }

  /**
   * Carries the AudioListFields fragment, whose audioItemsCollection mixes channel, sound and
   * track items and takes its limit from contentLimit.
   */
  class AudioList(
    val __typename: String,
    val audioListFields: AudioListFields,
  ) {

    override fun equals(other: Any?) = this === other || other is AudioList && this.__typename ==
        other.__typename && this.audioListFields == other.audioListFields

    override fun hashCode(): Int = (__typename.hashCode() * 31 + audioListFields.hashCode())

    override fun toString() = "AudioList(__typename=$__typename, audioListFields=$audioListFields)"
  }

  override fun id(): String = "0e1c6867918c5cd2186b34d5fa3c8cbc061462a217d6397e39409276349f735d"

  override fun name(): String = "GetFeaturedAudioList"

  companion object {
    /**
     * Literal dollar signs come from ${'$'}. The text lists the operation and then every fragment
     * it reaches, each defined once, and LibraryColorFields is reached only through
     * LibraryChannelFields' recommendedColor. AudioListFields' own filtersCollection takes no
     * preview argument, unlike the per-item ones.
     */
    fun queryText(): String =
        "query GetFeaturedAudioList(${'$'}id: String!, ${'$'}preview: Boolean!, ${'$'}contentLimit: Int!) { featuredAudioList(id: ${'$'}id, preview: ${'$'}preview) { __typename ...EntryFields title image { url } description audioList { __typename ...AudioListFields } } }  " +
        "fragment EntryFields on Entry { sys { id firstPublishedAt } }  " +
        "fragment FilterFields on Filter { __typename ...EntryFields title }  " +
        "fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: ${'$'}preview) { __typename ...LibraryColorFields } theme(preview: ${'$'}preview) { title } hidden beta filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: ${'$'}preview) { title } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: ${'$'}preview) { title } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  " +
        "fragment AudioListFields on AudioList { filtersCollection(limit: 10) { items { __typename ...FilterFields } } audioItemsCollection(limit: ${'$'}contentLimit) { items { __typename ...LibraryChannelFields ...LibrarySoundFields ...LibraryTrackFields } } }"
  }
}
