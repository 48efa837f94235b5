/*
 * Defines the GetAudioList GraphQL query for an Apollo client, which fetches one audio list by id
 * along with its filters and audio items. The constructor values become the query's variables,
 * written by PreviewInputAdapter's instance in serializeVariables. DOCUMENT is sent as the query
 * text. adapter() reads the response into Data and AudioList, which holds the AudioListFields
 * fragment data.
 */
package app.query

import app.graphql.adapter.AudioListAdapter
import app.graphql.adapter.PreviewInputAdapter
import app.library2.AudioListFields
import app.schema.FieldTypes
import app.graphql.AudioListQuery
import java.io.IOException
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * id selects the list. preview is sent to the list lookup and to the nested fields that accept it.
 * contentLimit caps the number of audio items.
 */
data class GetAudioListQuery(
    val id: String,
    val preview: Boolean,
    val contentLimit: Int,
) : Query<GetAudioListQuery.Data> {
    override fun adapter(): Adapter<Data> = AudioListAdapter.obj()

    /**
     * Writing the variables goes through the shared instance property of PreviewInputAdapter
     * rather than an object. Any IOException from the writer goes up to the caller.
     */
    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        PreviewInputAdapter.instance.toJson(writer, customScalarAdapters, this)

    override fun document(): String = DOCUMENT

    /**
     * The compiled selection tree is rooted at a field named data, with child selections taken
     * from AudioListQuery.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
        .selections(AudioListQuery.selections)
        .build()

    /**
     * A fixed identifier string for this operation, returned unchanged on every call.
     */
    override fun id(): String = "7d96a3057a642eb87a9b3a80a41aaf555083a14df6ce5c70ea9363abcdd8c93c"

    override fun name(): String = "GetAudioList"

    companion object {
        /**
         * contentLimit is used only for audioItemsCollection. The filters on the list itself and
         * on each audio item are fixed at 10. Each audio item is matched against the Channel,
         * Sound and Track fragments, so only the fields of the returned type are read.
         */
        val DOCUMENT: String
            get() = "query GetAudioList(${'$'}id: String!, ${'$'}preview: Boolean!, ${'$'}contentLimit: Int!) { audioList(id: ${'$'}id, preview: ${'$'}preview) { __typename ...AudioListFields } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: ${'$'}preview) { __typename ...LibraryColorFields } theme(preview: ${'$'}preview) { title } hidden beta filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: ${'$'}preview) { title } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: ${'$'}preview) { title } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment AudioListFields on AudioList { filtersCollection(limit: 10) { items { __typename ...FilterFields } } audioItemsCollection(limit: ${'$'}contentLimit) { items { __typename ...LibraryChannelFields ...LibrarySoundFields ...LibraryTrackFields } } }"
    }

    /**
     * audioList is null when the response has no list for the given id.
     */
    data class Data(
        val audioList: AudioList?,
    ) : Query.Data

    /**
     * __typename is kept beside the AudioListFields fragment data, which is read from the same
     * response object.
     */
    data class AudioList(
        val __typename: String,
        val audioListFields: AudioListFields,
    )
}
