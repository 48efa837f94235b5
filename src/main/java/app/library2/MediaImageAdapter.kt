/*
 * Converts a TrackFields.Image to and from a JSON object holding one nullable url. No rewind or
 * fragment is involved, so each key is read only once.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object MediaImageAdapter : Adapter<TrackFields.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TrackFields.Image {
    var url: String? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A JSON null and an absent url both leave url null.
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return TrackFields.Image(
      url = url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: TrackFields.Image
  ) {
    writer.name("url")
    // The url key is always written, as JSON null when value.url is null.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
