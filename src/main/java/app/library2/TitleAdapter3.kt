/*
 * Converts a LibraryTrackFields theme, whose only field is a nullable title, between JSON and
 * objects using NullableStringAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TitleAdapter3 : Adapter<LibraryTrackFields.Theme> {
    private val RESPONSE_NAMES = listOf("title")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryTrackFields.Theme {
        var _title: String? = null
        while(true) {
            // Only the "title" key is read; any other index from selectName ends the loop.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> {
                    _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                else -> break
            }
        }
        // An absent title and a JSON null title both leave _title null, so the result cannot tell
        // them apart.
        return LibraryTrackFields.Theme(
            title = _title
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LibraryTrackFields.Theme) {
        writer.name("title")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    }
}
