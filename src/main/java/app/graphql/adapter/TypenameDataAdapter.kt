/*
 * Converts the Sound object of GetContentQuery: __typename is read by key, and soundFields is read
 * by SoundFieldsAdapter after rewind() returns the reader to the start of the same object. Writing
 * mirrors this: __typename comes first, then SoundFieldsAdapter writes its fields into the same
 * object without a key of its own.
 */
package app.graphql.adapter

import app.library2.SoundFieldsAdapter
import app.query.GetContentQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class TypenameDataAdapter private constructor() : Adapter<GetContentQuery.Sound> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentQuery.Sound {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val soundFields = SoundFieldsAdapter.fromJson(reader, customScalarAdapters)
        // The fragment is parsed before the !! check. A response without __typename therefore
        // throws NullPointerException only after SoundFieldsAdapter has run.
        return GetContentQuery.Sound(__typename = __typename!!, soundFields = soundFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentQuery.Sound) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        SoundFieldsAdapter.toJson(writer, customScalarAdapters, value.soundFields)
    }

    companion object {
        val instance = TypenameDataAdapter()
        private val responseKeys = listOf("__typename")
    }
}
