/*
 * Reads and writes a ChannelFieldsWithTracks.Item4 made of three optional fields: "title" and
 * "url" strings and an "icon" object decoded by ImageUrlAdapter. Reading fills whichever of these
 * keys appear and leaves the rest null; writing always emits all three.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LinkAdapter : Adapter<ChannelFieldsWithTracks.Item4> {

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): ChannelFieldsWithTracks.Item4 {
            var title: String? = null
            var url: String? = null
            var icon: ChannelFieldsWithTracks.Icon? = null
            loop@ while (true) {
                // Branches 0, 1 and 2 follow the order of RESPONSE_NAMES, so "title", "url" and
                // "icon" must stay in that order or the wrong adapter reads each value.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    // obj().nullable() turns "icon": null into a null icon without invoking
                    // ImageUrlAdapter.
                    2 -> icon = ImageUrlAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            return ChannelFieldsWithTracks.Item4(
                title = title,
                url = url,
                icon = icon,
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: ChannelFieldsWithTracks.Item4,
        ) {
            // Because every key is written, reading {"title": "A"} and writing it back gives
            // "title": "A", "url": null, "icon": null.
            writer.name("title")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
            writer.name("url")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
            writer.name("icon")
            ImageUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.icon)
        }

        private val RESPONSE_NAMES = listOf("title", "url", "icon")
}
