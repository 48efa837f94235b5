/*
 * Fetches channels by id together with their tracks, colors, filters, theme and media.
 * serializeVariables writes ids, contentLimit and preview, and document() returns the query text
 * with its chain of fragments. adapter() turns the response into Data, then ChannelCollection,
 * then Item, where each Item pairs __typename with the ChannelFieldsWithTracks fragment.
 * rootField() exposes the selection tree taken from ChannelQueryFields.
 */
package app.query

import app.graphql.ChannelQueryFields
import app.graphql.adapter.ChannelCollectionAdapter2
import app.graphql.adapter.PreviewVariablesAdapter
import app.library2.ChannelFieldsWithTracks
import app.schema.FieldTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class GetChannelsQuery(
    val ids: List<String>,
    val contentLimit: Int, val preview: Boolean,
) : Query<GetChannelsQuery.Data> {
    /**
     * Fixed operation identifier that has to stay paired with queryText().
     */
    override fun id(): String =
        "4bb4503b4852d0852d6b70043e9c77d1ed84f437e91406ce613261ed0a47b8a3"

    override fun name(): String = "GetChannels"

    override fun document(): String = GetChannelsDocument.queryText()

    /**
     * obj() wraps the adapter so that it reads the response's JSON object into Data.
     */
    override fun adapter(): Adapter<Data> =
        ChannelCollectionAdapter2.obj()

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
    ) =
        PreviewVariablesAdapter.toJson(writer, customScalarAdapters, this)

    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
        .selections(ChannelQueryFields.channelFields)
        .build()

    companion object GetChannelsDocument {
        // contentLimit caps two levels at once: the number of channels returned and the tracks per
        // channel. For example, contentLimit 20 with 30 matching ids yields at most 20 channels of
        // at most 20 tracks each. Other nested lists have fixed caps: 50 series per color, 10
        // filters, 10 edit phase types, 5 additional photos and 3 social media handles. On the
        // channel itself, preview is not passed to image, portraitImage,
        // additionalPhotosCollection or socialMediaHandlesCollection.
        fun queryText(): String =
            "query GetChannels(\$ids: [String!]!, \$contentLimit: Int!, \$preview: Boolean!) { channelCollection(limit: \$contentLimit, preview: \$preview, where: { sys: { id_in: \$ids }  } ) { items { __typename ...ChannelFieldsWithTracks } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment ColorFields on Color { __typename ...EntryFields hatchId title description hidden color rotateSeries image(preview: \$preview) { url } seriesCollection(limit: 50, preview: \$preview) { items { __typename ...EntryFields color duration description } } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment TrackFields on Track { __typename ...EntryFields hatchId title description hidden newItem tier narrator author duration audioType subcontentType image(preview: \$preview) { url } thumbnailImage(preview: \$preview) { url } mp3File(preview: \$preview) { url } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ThemeFields on Theme { title displayTitle color backgroundColor thumbnailImage(preview: \$preview) { url } }  fragment ChannelFieldsWithTracks on Channel { __typename ...EntryFields hatchId title description recommendedDuration hidden beta newItem image { url } image { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } recommendedColor(preview: \$preview) { __typename ...ColorFields } tier narrator maxDuration audioType subcontentType channelType tracksCollection(preview: \$preview, limit: \$contentLimit) { items { __typename ...TrackFields } } trailerMp3(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } about additionalPhotosCollection(limit: 5) { items { url } } socialMediaHandlesCollection(limit: 3) { items { title url icon { url } } } }"
    }

    /**
     * channelCollection is nullable and items may contain nulls. Readers must handle both an
     * absent collection and missing entries.
     */
    data class Data(
        val channelCollection: ChannelCollection?,
    ) : Query.Data

    data class ChannelCollection(
        val items: List<Item?>,
    )

    data class Item(
        val __typename: String,
        val channelFieldsWithTracks: ChannelFieldsWithTracks,
    )
}
