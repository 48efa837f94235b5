/*
 * Describes one GraphQL query that looks up content by a numeric hatchId across four entry types
 * at once: sounds, tracks, channels and colors. The constructor values become variables written by
 * HatchInputAdapter3. The companion holds the query text with every fragment it spreads. The
 * nested data classes mirror the four aliased result lists, and reading the response is handed to
 * the adapter returned by SearchCollectionsAdapter.obj().
 */
package app.query

import app.graphql.HatchQueryFields
import app.graphql.adapter.HatchInputAdapter3
import app.graphql.adapter.SearchCollectionsAdapter
import app.library2.ChannelFieldsWithTracks
import app.library2.ColorFields
import app.library2.SoundFields
import app.library2.TrackFields
import app.schema.FieldTypes
import java.io.IOException
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * hatchId filters all four root collections. preview is passed to each collection and to many
 * nested image and collection fields. contentLimit caps only the tracks listed under a channel.
 */
data class GetContentByHatchIdQuery(
    val hatchId: Int,
    val contentLimit: Int,
    val preview: Boolean
) : Query<GetContentByHatchIdQuery.Data> {

    override fun id():String  = "39eb4fe350784f8bb44034d92b58c904c9f81c4cd0a6d9174efb30d18414e891"

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data>  {
        return SearchCollectionsAdapter.obj()
    }

    // Writes the query variables
    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        HatchInputAdapter3.toJson(writer, customScalarAdapters, this)
    }

    // The query document
    override fun document()  = Companion.document()

    override fun name()  = "GetContentByHatchId"

    // Root field with its selections
    override fun rootField(): CompiledField  {
        return CompiledField.Builder("data", FieldTypes.type).selections(HatchQueryFields.hatchFields).build()
    }



    companion object {
        /**
         * Each root collection has limit: 1, so each returned list holds at most one entry. The
         * items field is aliased per type so the four lists can sit side by side.
         * ChannelFieldsWithTracks spreads ColorFields for its recommended color and TrackFields
         * for its tracks. Every spread fragment, including ThemeFields and FilterFields that
         * appear only inside other fragments, must be defined in this same text. Other nested
         * lists keep fixed caps: 10 filters, 5 additional photos and 3 social media handles.
         */
        fun document() = "query GetContentByHatchId(\$hatchId: Int!, \$contentLimit: Int!, \$preview: Boolean!) { soundCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { soundItems: items { __typename ...SoundFields } } trackCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { trackItems: items { __typename ...TrackFields } } channelCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { channelItems: items { __typename ...ChannelFieldsWithTracks } } colorCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { colorItems: items { __typename ...ColorFields } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment ThemeFields on Theme { title displayTitle color backgroundColor thumbnailImage(preview: \$preview) { url } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment SoundFields on Sound { __typename ...EntryFields hatchId title description hidden newItem image(preview: \$preview) { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } wavFile(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment TrackFields on Track { __typename ...EntryFields hatchId title description hidden newItem tier narrator author duration audioType subcontentType image(preview: \$preview) { url } thumbnailImage(preview: \$preview) { url } mp3File(preview: \$preview) { url } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ColorFields on Color { __typename ...EntryFields hatchId title description hidden color rotateSeries image(preview: \$preview) { url } seriesCollection(limit: 50, preview: \$preview) { items { __typename ...EntryFields color duration description } } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ChannelFieldsWithTracks on Channel { __typename ...EntryFields hatchId title description recommendedDuration hidden beta newItem image { url } image { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } recommendedColor(preview: \$preview) { __typename ...ColorFields } tier narrator maxDuration audioType subcontentType channelType tracksCollection(preview: \$preview, limit: \$contentLimit) { items { __typename ...TrackFields } } trailerMp3(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } about additionalPhotosCollection(limit: 5) { items { url } } socialMediaHandlesCollection(limit: 3) { items { title url icon { url } } } }"
    }

    /**
     * Each of the four fields is nullable and read independently, so callers check every one
     * rather than assuming which entry type the hatchId belongs to.
     */
    data class Data(
        val soundCollection: SoundCollection?,
        val trackCollection: TrackCollection?,
        val channelCollection: ChannelCollection?,
        val colorCollection: ColorCollection?
    ) : Query.Data

    /**
     * soundItems matches the soundItems alias in the document. The same pattern gives trackItems,
     * channelItems and colorItems below.
     */
    data class SoundCollection(
        val soundItems: List<SoundItem?>
    )

    /**
     * Each item pairs the reported __typename with the fragment data class for that type, here
     * SoundFields.
     */
    data class SoundItem(
        val __typename: String,
        val soundFields: SoundFields
    )

    data class TrackCollection(
        val trackItems: List<TrackItem?>
    )

    data class TrackItem(
        val __typename: String,
        val trackFields: TrackFields
    )

    data class ChannelCollection(
        val channelItems: List<ChannelItem?>
    )

    /**
     * The fragment behind channelFieldsWithTracks selects the channel's tracks, capped by
     * contentLimit, and its recommended color with the full ColorFields selection.
     */
    data class ChannelItem(
        val __typename: String,
        val channelFieldsWithTracks: ChannelFieldsWithTracks
    )

    data class ColorCollection(
        val colorItems: List<ColorItem?>
    )

    data class ColorItem(
        val __typename: String,
        val colorFields: ColorFields
    )
}
