/*
 * Converts GetContentQuery.Channel by reading __typename, rewinding, and passing the same object
 * to HatchAdapter2 for channelFieldsWithTracks. The rewind relies on the buffering that
 * MediaTracksAdapter supplies through obj(true) on the channel field. On output, __typename is
 * written first and HatchAdapter2 adds its fields into that same object.
 */
package app.graphql.adapter

import app.library2.HatchAdapter2
import app.query.GetContentQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedRefAdapter : Adapter<GetContentQuery.Channel> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetContentQuery.Channel {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 is __typename. Any other result ends the first pass, leaving the other
                // fields for HatchAdapter2.
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.rewind()
        val channelFieldsWithTracks = HatchAdapter2.fromJson(reader, customScalarAdapters)
        // The !! throws NullPointerException when the object had no __typename.
        return GetContentQuery.Channel(typename!!, channelFieldsWithTracks)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetContentQuery.Channel
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // HatchAdapter2 writes its fields flat after __typename, without a key of its own.
        HatchAdapter2.toJson(writer, customScalarAdapters, value.channelFieldsWithTracks)
    }
}
