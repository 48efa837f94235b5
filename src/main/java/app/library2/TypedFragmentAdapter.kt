/*
 * Converts a JSON object to ChannelFieldsWithTracks.RecommendedColor. It reads __typename,
 * rewinds, and hands the same object to SeriesFieldsAdapter to get colorFields. toJson writes
 * __typename, then lets SeriesFieldsAdapter add its fields to that same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedFragmentAdapter : Adapter<ChannelFieldsWithTracks.RecommendedColor> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChannelFieldsWithTracks.RecommendedColor {
    // This stays null if the object has no __typename, and then typename!! below throws.
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The color fragment is read from the start of the same object
    reader.rewind()
    val colorFields = SeriesFieldsAdapter.fromJson(reader, customScalarAdapters)
    return ChannelFieldsWithTracks.RecommendedColor(
      __typename = typename!!,
      colorFields = colorFields
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ChannelFieldsWithTracks.RecommendedColor
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No name is written before this call, so the fragment's fields sit beside __typename instead
    // of under their own key.
    SeriesFieldsAdapter.toJson(writer, customScalarAdapters, value.colorFields)
  }
}
