/*
 * Converts between a JSON object with an optional "url" string and
 * ChannelFieldsWithTracks.PortraitImage. A missing or null url gives a null field, and toJson
 * always writes the url key, even when the value is null.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlAdapter3 : Adapter<ChannelFieldsWithTracks.PortraitImage> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChannelFieldsWithTracks.PortraitImage {
    var url: String? = null
    // The loop stops at the first selectName result other than 0, and url keeps the last value
    // read.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ChannelFieldsWithTracks.PortraitImage(
      url = url
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ChannelFieldsWithTracks.PortraitImage
  ) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
