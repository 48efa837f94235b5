/*
 * Builds GetFeaturedAudioListQuery.AudioList by reading one object twice. A scan first keeps only
 * __typename, and then AudioListFieldsAdapter reads the rewound object for audioListFields. toJson
 * writes __typename and then hands the writer to AudioListFieldsAdapter.
 */
package app.graphql.adapter

import app.library2.AudioListFieldsAdapter
import app.query.GetFeaturedAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameWrapperAdapter : Adapter<GetFeaturedAudioListQuery.AudioList> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetFeaturedAudioListQuery.AudioList {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // selectName returns 0 for "__typename", and any other result ends the scan.
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The reader must support rewind, such as one buffered by obj(true). The rewind lets
        // AudioListFieldsAdapter read __typename and all other keys from the start.
        reader.rewind()
        val audioListFields = AudioListFieldsAdapter.fromJson(reader, customScalarAdapters)
        // !! throws NullPointerException when __typename was absent.
        return GetFeaturedAudioListQuery.AudioList(
            __typename = _typename!!,
            audioListFields = audioListFields,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetFeaturedAudioListQuery.AudioList,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        AudioListFieldsAdapter.toJson(writer, customScalarAdapters, value.audioListFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
