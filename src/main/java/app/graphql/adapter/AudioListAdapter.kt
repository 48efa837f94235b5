/*
 * Converts the data of GetAudioListQuery, a single nullable audioList object, to and from JSON by
 * handing that object to TypedAudioAdapter. The wrapper is built with obj(true), which buffers the
 * nested object in memory so that TypedAudioAdapter can rewind over it. nullable() turns a JSON
 * null into a null audioList.
 */
package app.graphql.adapter

import app.query.GetAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioListAdapter : Adapter<GetAudioListQuery.Data> {
    private val RESPONSE_FIELDS = listOf("audioList")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetAudioListQuery.Data {
        var audioList: GetAudioListQuery.AudioList? = null
        while (true) {
            // A result of 0 means the next name is audioList. Any other result ends the loop, so
            // audioList stays null if that field never appears.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> audioList =
                    TypedAudioAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetAudioListQuery.Data(audioList)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetAudioListQuery.Data
    ) {
        writer.name("audioList")
        // The key is always written, and a null audioList goes out as JSON null.
        TypedAudioAdapter.obj(true).nullable().toJson(
            writer,
            customScalarAdapters,
            value.audioList
        )
    }
}
