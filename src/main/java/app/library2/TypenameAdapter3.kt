/*
 * Reads and writes CategoryFields.Item3, which pairs the object's __typename with fragment fields
 * that TypenameFragmentAdapter takes from the same JSON object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameAdapter3 : Adapter<CategoryFields.Item3> {
  private val FIELD_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.Item3 {
    var __typename: String? = null
    // The loop ends when selectName returns -1 at the end of the object, so the rewind that
    // follows moves the reader from the end back to the start.
    while (reader.selectName(FIELD_NAMES) == 0) {
      __typename = StringAdapter.fromJson(reader, customScalarAdapters)
    }
    // read the same object again for the fragment's own fields
    reader.rewind()
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // __typename!! throws when the object has no __typename key; entryFields comes entirely from
    // the fragment adapter.
    return CategoryFields.Item3(__typename!!, entryFields)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.Item3
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
