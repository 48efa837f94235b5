/*
 * Converts GetFeaturedAudioListQuery.Image to and from a JSON object with one optional "url"
 * string. AudioItemAdapter uses it for its "image" key.
 */
package app.graphql.adapter

import app.query.GetFeaturedAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlAdapter : Adapter<GetFeaturedAudioListQuery.Image> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "url"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetFeaturedAudioListQuery.Image {
        var _url: String? = null
        // An object without "url", or with "url": null, yields Image(url = null) rather than
        // failing.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetFeaturedAudioListQuery.Image(
            url = _url
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetFeaturedAudioListQuery.Image) {
        // A null url is written as an explicit JSON null, so the key always appears in the output.
        writer.name("url")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
    }
}
