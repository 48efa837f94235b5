/*
 * Reads a GetAudioLightComboListQuery.Item from one JSON object: first its __typename, then, after
 * rewinding to the start of that object, the fragment fields through LibraryItemAdapter. The
 * rewind requires the reader to have buffered the object, as an obj(true) wrapper does. Writing
 * emits __typename and then the fragment's fields into the same object.
 */
package app.graphql.adapter

import app.library2.LibraryItemAdapter
import app.query.GetAudioLightComboListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedNodeAdapter2 : Adapter<GetAudioLightComboListQuery.Item> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetAudioLightComboListQuery.Item {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 is __typename. Any other result ends this pass, leaving the remaining
                // fields for LibraryItemAdapter after the rewind.
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.rewind()
        val audioLightComboFields = LibraryItemAdapter.fromJson(reader, customScalarAdapters)
        // If __typename never appeared, the !! throws NullPointerException.
        return GetAudioLightComboListQuery.Item(typename!!, audioLightComboFields)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetAudioLightComboListQuery.Item
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // LibraryItemAdapter writes its fields flat, without a key of its own, after __typename.
        LibraryItemAdapter.toJson(writer, customScalarAdapters, value.audioLightComboFields)
    }
}
