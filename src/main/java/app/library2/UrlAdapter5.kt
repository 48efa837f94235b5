/*
 * Maps the image object of LibraryChannelFields, which holds a single nullable url string; unlike
 * the adapters here that read __typename, it has no required key and does no rewind.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object UrlAdapter5 : Adapter<LibraryChannelFields.Image> {
  private val RESPONSE_FIELDS: List<String> = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryChannelFields.Image {
    var url: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An object with no url key and one with url set to JSON null both give Image(url = null), and
    // toJson then writes url as JSON null.
    return LibraryChannelFields.Image(
      url = url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LibraryChannelFields.Image
  ) {
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
