/*
 * Maps a JSON object to CategoryFields.Item2, which holds only __typename plus the fields of a
 * fragment that TypenameFragmentAdapter reads from that same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FragmentTypenameAdapter : Adapter<CategoryFields.Item2> {
  private val FIELD_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.Item2 {
    var __typename: String? = null
    while (reader.selectName(FIELD_NAMES) == 0) {
      __typename = StringAdapter.fromJson(reader, customScalarAdapters)
    }
    // read the same object again for the fragment's own fields
    reader.rewind()
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // If the object had no __typename key, __typename!! throws instead of building the item.
    return CategoryFields.Item2(__typename!!, entryFields)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.Item2
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment's fields go right after __typename into the same object; nothing here opens or
    // closes the object, so the caller owns the enclosing braces.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
