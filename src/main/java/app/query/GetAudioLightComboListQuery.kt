/*
 * Defines the GetAudioLightComboList GraphQL query for an Apollo client, which fetches one combo
 * list by id together with a page of its combos. QueryInputAdapter writes the four constructor
 * values as variables in serializeVariables. DOCUMENT is the text that is sent. adapter() reads
 * the response into Data, AudiolightComboList, CombosCollection and Item, which follow the nesting
 * of the selection set.
 */
package app.query

import app.graphql.adapter.AudiolightComboListAdapter
import app.graphql.adapter.QueryInputAdapter
import app.library2.AudioLightComboFields
import app.library2.EntryFields
import app.schema.FieldTypes
import app.graphql.AudiolightComboQuery
import java.io.IOException
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * limit and skip are applied only to combosCollection. For example, skip 20 with limit 10 asks to
 * pass over the first 20 combos and return up to 10. preview is sent to the list lookup and to
 * every nested field in the fragments that takes it.
 */
data class GetAudioLightComboListQuery(
    val id: String,
    val limit: Int,
    val skip: Int,
    val preview: Boolean,
) : Query<GetAudioLightComboListQuery.Data> {
    override fun adapter(): Adapter<Data> = AudiolightComboListAdapter.obj()

    /**
     * Writing the variables is passed to QueryInputAdapter, with this query as the value. Any
     * IOException from the writer goes up to the caller.
     */
    @Throws(IOException::class)
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) =
        QueryInputAdapter.toJson(writer, customScalarAdapters, this)

    override fun document(): String = DOCUMENT

    /**
     * The compiled selection tree is rooted at a field named data, with child selections taken
     * from AudiolightComboQuery.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", FieldTypes.type)
        .selections(AudiolightComboQuery.selections)
        .build()

    /**
     * A fixed identifier string for this operation, returned unchanged on every call.
     */
    override fun id(): String = "634f0366d5064079a831cfc445f1e036ba7e31d35d39e0b823a9ee3ef44902d7"

    override fun name(): String = "GetAudioLightComboList"

    companion object {
        /**
         * Each fragment that AudioLightComboFields depends on is defined once in the text, after
         * the operation. audio is matched against the Channel, Sound and Track fragments, so only
         * the fields of the type actually returned are read. Every filtersCollection is capped at
         * 10 whatever the variables are.
         */
        val DOCUMENT: String
            get() = "query GetAudioLightComboList(${'$'}id: String!, ${'$'}limit: Int!, ${'$'}skip: Int!, ${'$'}preview: Boolean!) { audiolightComboList(id: ${'$'}id, preview: ${'$'}preview) { __typename ...EntryFields combosCollection(limit: ${'$'}limit, skip: ${'$'}skip) { items { __typename ...AudioLightComboFields } } } }  fragment EntryFields on Entry { sys { id firstPublishedAt } }  fragment FilterFields on Filter { __typename ...EntryFields title }  fragment LibraryColorFields on Color { __typename ...EntryFields title description hatchId color image { url } hidden filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryChannelFields on Channel { __typename ...EntryFields tier description title hatchId recommendedDuration maxDuration image { url } portraitImage { url } recommendedColor(preview: ${'$'}preview) { __typename ...LibraryColorFields } theme(preview: ${'$'}preview) { title } hidden beta filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibrarySoundFields on Sound { __typename ...EntryFields title description hatchId image { url } portraitImage { url } hidden theme(preview: ${'$'}preview) { title } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment LibraryTrackFields on Track { __typename ...EntryFields title hatchId tier description duration image { url } portraitImage { url } hidden theme(preview: ${'$'}preview) { title } filtersCollection(preview: ${'$'}preview, limit: 10) { items { __typename ...FilterFields } } }  fragment AudioLightComboFields on AudiolightCombo { __typename ...EntryFields title light { __typename ...LibraryColorFields } audio { __typename ...LibraryChannelFields ...LibrarySoundFields ...LibraryTrackFields } }"
    }

    data class Data(
        val audiolightComboList: AudiolightComboList?,
    ) : Query.Data

    /**
     * entryFields holds the EntryFields fragment spread on the list itself. combosCollection is
     * null when the response has no collection.
     */
    data class AudiolightComboList(
        val __typename: String,
        val combosCollection: CombosCollection?,
        val entryFields: EntryFields,
    )

    data class CombosCollection(
        val items: List<Item?>,
    )

    /**
     * Each combo keeps its __typename beside the AudioLightComboFields fragment data. The items
     * list may contain null entries.
     */
    data class Item(
        val __typename: String,
        val audioLightComboFields: AudioLightComboFields,
    )
}
