/*
 * Builds FindContainingChannelQuery.Item, the list element used by ItemsAdapter. It combines
 * __typename with the fields HatchAdapter2 reads from the same object after a rewind. toJson
 * writes __typename and then lets HatchAdapter2 write to the same writer.
 */
package app.graphql.adapter

import app.library2.HatchAdapter2
import app.query.FindContainingChannelQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedNodeAdapter : Adapter<FindContainingChannelQuery.Item> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FindContainingChannelQuery.Item {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewinding works because ItemsAdapter wraps this adapter with obj(true), so each element
        // arrives as a buffered copy. HatchAdapter2 then sees every key from the start.
        reader.rewind()
        val channelFieldsWithTracks = HatchAdapter2.fromJson(reader, customScalarAdapters)
        // A missing __typename makes !! throw NullPointerException.
        return FindContainingChannelQuery.Item(
            __typename = _typename!!,
            channelFieldsWithTracks = channelFieldsWithTracks,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingChannelQuery.Item,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        HatchAdapter2.toJson(writer, customScalarAdapters, value.channelFieldsWithTracks)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
