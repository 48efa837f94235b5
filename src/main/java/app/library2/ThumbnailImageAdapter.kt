/*
 * Reads and writes SelviRexFields.Image, which has a single nullable url, through Apollo's
 * JsonReader and JsonWriter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_ELSE_IN_WHEN")
object ThumbnailImageAdapter : Adapter<SelviRexFields.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelviRexFields.Image {
    var _url: String? = null
    // Reading continues only while selectName returns 0. If url is absent, _url stays null and the
    // result is Image(url = null).
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SelviRexFields.Image(
      url = _url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields.Image
  ) {
    // There is no beginObject here, so the caller must already have opened the enclosing JSON
    // object before toJson writes the url name.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
