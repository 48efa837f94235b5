package app.library2

import graphql.scalars.Adapter
import graphql.scalars.CustomScalarAdapters
import graphql.scalars.NullableStringAdapter
import json.JsonReader
import json.JsonWriter

/**
 * Maps an object holding one nullable "url" string.
 */
public object ImageUrlAdapter : Adapter<ChannelFieldsWithTracks.Icon> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.Icon {
    // Stays null when the "url" key is absent, so a missing key and a null value look alike.
    var url: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ChannelFieldsWithTracks.Icon(
      url = url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ChannelFieldsWithTracks.Icon,
  ) {
    // "url" is always written, even when value.url is null.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
