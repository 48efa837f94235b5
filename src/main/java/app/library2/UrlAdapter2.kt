/*
 * Converts a ChannelFieldsWithTracks.Item3 to and from a JSON object holding only a nullable "url"
 * string. Reading loops over names until selectName stops matching "url", and writing always emits
 * the "url" key, with null when the value is null.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlAdapter2 : Adapter<ChannelFieldsWithTracks.Item3> {

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters,
        ): ChannelFieldsWithTracks.Item3 {
            var url: String? = null
            loop@ while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // A repeated "url" key overwrites the earlier value, so the last occurrence
                    // wins.
                    0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            return ChannelFieldsWithTracks.Item3(
                url = url,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: ChannelFieldsWithTracks.Item3,
        ) {
            writer.name("url")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
        }

        private val RESPONSE_NAMES = listOf("url")
}
