/*
 * Converts the AudioItems object of RoutineEditViewQuery into __typename plus the fields
 * AudioListFieldsAdapter reads into audioListFields. The object is read twice: first for
 * __typename by key, then, after rewind(), in full by the fragment adapter, which sees the same
 * keys again.
 */
package app.graphql.adapter

import app.library2.AudioListFieldsAdapter
import app.query.RoutineEditViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class TypedReferenceAdapter private constructor() : Adapter<RoutineEditViewQuery.AudioItems> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RoutineEditViewQuery.AudioItems {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val audioListFields = AudioListFieldsAdapter.fromJson(reader, customScalarAdapters)
        // __typename must be present in the JSON; otherwise __typename!! throws
        // NullPointerException.
        return RoutineEditViewQuery.AudioItems(__typename = __typename!!, audioListFields = audioListFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RoutineEditViewQuery.AudioItems) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // No name is written before this call, so the fragment's fields land in the same object
        // right after __typename.
        AudioListFieldsAdapter.toJson(writer, customScalarAdapters, value.audioListFields)
    }

    companion object {
        internal val instance = TypedReferenceAdapter()
        private val responseKeys = listOf("__typename")
    }
}
