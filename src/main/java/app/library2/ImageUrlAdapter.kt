/*
 * Reads and writes the single nullable url field of ChannelFieldsWithTracks.Icon, the same way
 * IconAdapter does for Image.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ImageUrlAdapter : Adapter<ChannelFieldsWithTracks.Icon> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.Icon {
    var url: String? = null
    while (true) {
      // Index 0 means the url name was found; any other result ends the read.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An absent url and a JSON null url both give url = null here.
    return ChannelFieldsWithTracks.Icon(
      url = url
    )
  }

  /**
   * Writes url unconditionally, so a null url appears in the output as JSON null.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ChannelFieldsWithTracks.Icon,
  ) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
