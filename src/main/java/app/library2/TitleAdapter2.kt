/*
 * Reads and writes LibrarySoundFields.Theme, whose only field is a nullable title, with Apollo's
 * JSON reader and writer.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_ELSE_IN_WHEN")
object TitleAdapter2 : Adapter<LibrarySoundFields.Theme> {
  private val RESPONSE_NAMES: List<String> = listOf("title")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibrarySoundFields.Theme {
    var _title: String? = null
    // Only index 0 is handled, so the loop ends on the first result other than 0. A null title and
    // a missing title both produce Theme(title = null).
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return LibrarySoundFields.Theme(
      title = _title
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibrarySoundFields.Theme
  ) {
    // The name and then the value are written even when title is null.
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
  }
}
