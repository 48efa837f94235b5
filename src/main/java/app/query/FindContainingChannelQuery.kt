/*
 * Defines a GraphQL query that finds a track by its hatchId and fetches the channels that link to
 * it, each with its own tracks. Apollo writes the four constructor values as variables through
 * serializeVariables and sends the document string with them. The response is parsed into the
 * nested Data, TrackCollection, ThisTrack, ParentChannels, ChannelCollection and Item classes.
 * Those classes follow the document's aliases, so thisTrack holds the collection items and
 * parentChannels holds linkedFrom.
 */
package app.query

import app.graphql.TrackCollectionQuery
import app.graphql.adapter.HatchInputAdapter2
import app.graphql.adapter.TrackCollectionAdapter
import app.library2.ChannelFieldsWithTracks
import app.library2.TrackFields
import app.schema.FieldTypes
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * hatchId is matched in the collection's where filter. contentLimit caps tracksCollection inside
 * each channel. linkingParentLimit caps how many linking channels are returned. preview is passed
 * to every field that takes a preview argument. For example, with linkingParentLimit 3 and
 * contentLimit 20, the track yields at most 3 channels, each with at most 20 tracks.
 */
data class FindContainingChannelQuery(
    val hatchId: Int,
    val contentLimit: Int,
    val linkingParentLimit: Int,
    val preview: Boolean
) : Query<FindContainingChannelQuery.Data> {

    data class Data(
        val trackCollection: TrackCollection?
    ) : Query.Data

    /**
     * The document asks for limit 1, so this list should hold at most one track, and its entries
     * may be null.
     */
    data class TrackCollection(
        val thisTrack: List<ThisTrack?>
    )

    /**
     * Holds the __typename and the TrackFields fragment data for one item of the aliased thisTrack
     * selection.
     */
    data class ThisTrack(
        val __typename: String,
        val parentChannels: ParentChannels?,
        val trackFields: TrackFields
    )

    /**
     * Matches the aliased linkedFrom selection and is null when no linking data comes back.
     */
    data class ParentChannels(
        val channelCollection: ChannelCollection?
    )

    data class ChannelCollection(
        val items: List<Item?>
    )

    /**
     * Each linking channel carries its __typename and the data from the ChannelFieldsWithTracks
     * fragment.
     */
    data class Item(
        val __typename: String,
        val channelFieldsWithTracks: ChannelFieldsWithTracks
    )

    /**
     * Builds the root field from the selections declared on TrackCollectionQuery rather than
     * selections defined in this class.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
            .selections(TrackCollectionQuery.selections).build()

    /**
     * TrackCollectionAdapter parses the response, wrapped with obj() so that it reads a JSON
     * object.
     */
    override fun adapter(): Adapter<Data> =
        TrackCollectionAdapter.obj()

    override fun id(): String =
        "f454e296dbe5c90e9df8dcd137e950125aa9aee31edc2c5774cdcabd81f48dc4"

    override fun name(): String =
        "FindContainingChannel"

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters
    ) {
        // Passes this whole instance to HatchInputAdapter2, which writes the variables.
        HatchInputAdapter2.toJson(writer, customScalarAdapters, this)
    }

    override fun document(): String =
        operationDocument

    /**
     * Dollar signs are escaped so that the Kotlin string keeps the GraphQL variable names as
     * written instead of interpolating them. All fragments used by the query follow it in the same
     * string.
     */
    companion object {
        // GraphQL document sent for this operation.
        val operationDocument: String
            get() = "query FindContainingChannel(\$hatchId: Int!, \$contentLimit: Int!, \$linkingParentLimit: Int!, \$preview: Boolean!) { trackCollection(limit: 1, preview: \$preview, where: { hatchId: \$hatchId } ) { thisTrack: items { __typename ...TrackFields parentChannels: linkedFrom { channelCollection(limit: \$linkingParentLimit, preview: \$preview) { items { __typename ...ChannelFieldsWithTracks } } } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment TrackFields on Track { __typename ...EntryFields hatchId title description hidden newItem tier narrator author duration audioType subcontentType image(preview: \$preview) { url } thumbnailImage(preview: \$preview) { url } mp3File(preview: \$preview) { url } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ColorFields on Color { __typename ...EntryFields hatchId title description hidden color rotateSeries image(preview: \$preview) { url } seriesCollection(limit: 50, preview: \$preview) { items { __typename ...EntryFields color duration description } } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } }  fragment ThemeFields on Theme { title displayTitle color backgroundColor thumbnailImage(preview: \$preview) { url } }  fragment ChannelFieldsWithTracks on Channel { __typename ...EntryFields hatchId title description recommendedDuration hidden beta newItem image { url } image { url } portraitImage { url } thumbnailImage(preview: \$preview) { url } recommendedColor(preview: \$preview) { __typename ...ColorFields } tier narrator maxDuration audioType subcontentType channelType tracksCollection(preview: \$preview, limit: \$contentLimit) { items { __typename ...TrackFields } } trailerMp3(preview: \$preview) { url } editPhaseTypeCollection(preview: \$preview, limit: 10) { items { devCode } } theme(preview: \$preview) { __typename ...ThemeFields } filtersCollection(preview: \$preview, limit: 10) { items { __typename ...FilterFields } } about additionalPhotosCollection(limit: 5) { items { url } } socialMediaHandlesCollection(limit: 3) { items { title url icon { url } } } }"
    }
}
