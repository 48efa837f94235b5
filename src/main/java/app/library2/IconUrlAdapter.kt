/*
 * Maps a JSON object holding one optional url string to SoundFields.WavFile and back. The loop
 * stops once selectName returns anything but 0, and an absent or null url gives a null url.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IconUrlAdapter : Adapter<SoundFields.WavFile> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "url"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.WavFile {
    var url: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SoundFields.WavFile(
        url = url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SoundFields.WavFile,
  ) {
    // The url key is always written, as a JSON null when the value is null.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
