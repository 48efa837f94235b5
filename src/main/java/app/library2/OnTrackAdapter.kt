/*
 * Converts a JSON object with one url field to and from TrackFields.ThumbnailImage, reading names
 * through RESPONSE_NAMES and writing the single url value back.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads and writes the url object nested in track fields
 */
object OnTrackAdapter : Adapter<TrackFields.ThumbnailImage> {
  /**
   * selectName returns an index into this list, so "url" must stay at position 0 to match the
   * branch in fromJson.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
    "url"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackFields.ThumbnailImage {
    var url: String? = null
    // Loops until selectName gives anything but 0; if the url field never appears, url stays null.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return TrackFields.ThumbnailImage(
      url = url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: TrackFields.ThumbnailImage
  ) {
    writer.name("url")
    // A null url is passed to NullableStringAdapter as is.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
