/*
 * Converts ChannelFieldsWithTracks.ThumbnailImage to and from an object with one nullable url
 * string. A null value or an absent key leaves url null, and any selectName result other than 0
 * ends the read loop.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LinkUrlAdapter : Adapter<ChannelFieldsWithTracks.ThumbnailImage> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "url"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChannelFieldsWithTracks.ThumbnailImage {
    var url: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ChannelFieldsWithTracks.ThumbnailImage(
        url = url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ChannelFieldsWithTracks.ThumbnailImage,
  ) {
    // The url key is written even for a null value, so readers always find it.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
