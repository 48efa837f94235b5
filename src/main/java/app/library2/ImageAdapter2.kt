/*
 * Reads and writes the single nullable url field of ChannelFieldsWithTracks.TrailerMp3 with
 * Apollo's JSON reader and writer.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_ELSE_IN_WHEN")
object ImageAdapter2 : Adapter<ChannelFieldsWithTracks.TrailerMp3> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.TrailerMp3 {
    var _url: String? = null
    // Reading continues only while selectName returns 0 and stops on any other result. A url that
    // is null or missing leaves _url as null, so both {"url": null} and an object with no url give
    // TrailerMp3(url = null).
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ChannelFieldsWithTracks.TrailerMp3(
      url = _url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ChannelFieldsWithTracks.TrailerMp3
  ) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
