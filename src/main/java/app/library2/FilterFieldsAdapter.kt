/*
 * Converts FilterFields to and from JSON. fromJson reads __typename and title, rewinds, then
 * reparses the same object with TypenameFragmentAdapter to fill entryFields. toJson writes those
 * two keys followed by the fragment's fields in one object. FilterItemAdapter3 calls fromJson
 * after its own rewind, so one object is read three times in all.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object FilterFieldsAdapter : Adapter<FilterFields> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "title")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FilterFields {
    var typename: String? = null
    var title: String? = null
    loop@ while (true) {
      // Any result other than 0 or 1 ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    val __onTheme = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename fails at typename!!, while a missing title stays null.
    return FilterFields(
      __typename = typename!!,
      title = title,
      entryFields = __onTheme
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FilterFields
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    // The fragment's fields share the object with __typename and title.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
