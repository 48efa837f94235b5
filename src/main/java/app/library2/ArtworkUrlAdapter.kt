/*
 * Reads and writes a LibraryColorFields.Image as a JSON object with one nullable "url" string.
 * fromJson scans names with selectName against RESPONSE_NAMES, and toJson writes the same single
 * field back.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ArtworkUrlAdapter : Adapter<LibraryColorFields.Image> {

        override fun fromJson(
            reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters
        ): LibraryColorFields.Image {
            var url: String? = null
            loop@ while (true) {
                // Index 0 matches "url"; any other result from selectName ends the loop, so an
                // absent key leaves url null.
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            return LibraryColorFields.Image(
                url = url
            )
        }

        override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: LibraryColorFields.Image
        ) {
            // Only the name/value pair is written; opening and closing the object is left to the
            // caller.
            writer.name("url")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
        }

        private val RESPONSE_NAMES = listOf("url")
}
