/*
 * Decodes and encodes a ColorFields.Item1 in two passes over one object: __typename is read first,
 * then the reader rewinds and FilterFieldsAdapter reads the same object into the fragment field.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("UNCHECKED_CAST")
object ItemAdapter3 : Adapter<ColorFields.Item1> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ColorFields.Item1 {
    var typename: String? = null
    while (true) {
      // Only index 0 ("__typename") is kept; any other result stops the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again for the fragment's fields.
    reader.rewind()

    val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)

    // Throws when __typename was absent.
    return ColorFields.Item1(
      __typename = typename!!,
      filterFields = filterFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ColorFields.Item1
  ) {
    // Writes only fields, not object brackets, so the caller must have opened the object.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
