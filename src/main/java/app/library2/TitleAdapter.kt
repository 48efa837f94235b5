/*
 * Reads and writes the single nullable title field of LibraryChannelFields.Theme.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object TitleAdapter : Adapter<LibraryChannelFields.Theme> {
  private val RESPONSE_NAMES: List<String> = listOf("title")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryChannelFields.Theme {
    var title: String? = null
    // Only title is selected; the loop stops once selectName returns something other than 0.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // title is null both when the field is missing and when it is JSON null.
    return LibraryChannelFields.Theme(
      title = title
    )
  }

  /**
   * title is always written, as JSON null when the value has none.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LibraryChannelFields.Theme,
  ) {
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
  }
}
