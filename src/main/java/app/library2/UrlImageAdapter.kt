package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object UrlImageAdapter : Adapter<ThemeFields.Image> {
  private val FIELD_NAMES: List<String> = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ThemeFields.Image {
    var url: String? = null
    // Only url is collected; if it never appears, the Image is built with a null url.
    while (reader.selectName(FIELD_NAMES) == 0) {
      url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
    }
    return ThemeFields.Image(url)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ThemeFields.Image
  ) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
