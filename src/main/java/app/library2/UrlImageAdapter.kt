/*
 * Reads and writes the single nullable url field of ThemeFields.ThumbnailImage.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlImageAdapter : Adapter<ThemeFields.ThumbnailImage> {
  private val FIELD_NAMES: List<String> = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ThemeFields.ThumbnailImage {
    var url: String? = null
    // Keys other than url are skipped. A missing or null url gives a ThumbnailImage with a null
    // url rather than an error, and a repeated url keeps the last value.
    while (reader.selectName(FIELD_NAMES) == 0) {
      url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
    }
    return ThemeFields.ThumbnailImage(url)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ThemeFields.ThumbnailImage
  ) {
    // Writes only the name and value; the surrounding braces come from the obj() wrapper, as
    // ThumbnailFieldsAdapter uses it.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
