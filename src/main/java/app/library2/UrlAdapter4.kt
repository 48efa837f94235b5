/*
 * Converts a TrackFields mp3 file, which holds only a nullable url, between JSON and objects with
 * NullableStringAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlAdapter4 : Adapter<TrackFields.Mp3File> {
    private val RESPONSE_NAMES = listOf("url")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackFields.Mp3File {
        // No !! is applied to this value, so a missing "url" key yields an Mp3File with a null
        // url.
        var _url: String? = null
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> {
                    _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                }
                else -> break
            }
        }
        return TrackFields.Mp3File(
            url = _url
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TrackFields.Mp3File) {
        // Writes "url" even when it is null, inside an object the caller has already opened.
        writer.name("url")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
}
