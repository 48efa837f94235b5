/*
 * Builds a CategoryFields.Item by reading the object twice: first for __typename, then, after
 * rewinding, through TypenameFragmentAdapter for the entryFields part; writing emits __typename
 * and then the fragment's fields.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NodeAdapter : Adapter<CategoryFields.Item> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.Item {
    var typename: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Only "__typename" is matched; any other result ends the first pass.
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again for the fragment's fields.
    reader.rewind()

    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)

    // Throws if __typename was absent; arguments are positional.
    return CategoryFields.Item(typename!!, entryFields)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters,
        value.__typename)
    // Writes into the object the caller opened; no brackets are written here.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
