/*
 * Decodes and encodes one filter list element: the object's __typename is read first, then the
 * reader rewinds so FilterFieldsAdapter parses the whole object into the fragment field.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("UNCHECKED_CAST")
object FilterItemAdapter2 : Adapter<LibraryTrackFields.Item> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryTrackFields.Item {
    var typename: String? = null
    while (true) {
      // Index 0 matches "__typename"; any other result ends the scan.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again for the fragment's fields.
    reader.rewind()

    // rewind() needs a reader able to return to the object's start, such as one buffered by
    // obj(true).
    val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)

    // Throws if the object had no __typename.
    return LibraryTrackFields.Item(
      __typename = typename!!,
      filterFields = filterFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryTrackFields.Item
  ) {
    // No object brackets are written here, so the caller must open and close the object;
    // FilterFieldsAdapter writes its fields after __typename.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
