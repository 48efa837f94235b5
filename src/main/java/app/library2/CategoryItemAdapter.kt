/*
 * Converts a subcategory object between JSON and CategoryFields.Subcategory in two passes. It
 * first reads only __typename, then rewinds the reader and hands the same object to
 * TypenameFragmentAdapter for the fragment's fields. Writing mirrors this: __typename goes out
 * first, then the fragment's fields, all in one open object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object CategoryItemAdapter : Adapter<CategoryFields.Subcategory> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.Subcategory {
    var typename: String? = null
    loop@ while (true) {
      // Index 0 is the only expected match; any other result ends the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    val __onEntry = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws if the object had no __typename, so that key is required.
    return CategoryFields.Subcategory(
      __typename = typename!!,
      entryFields = __onEntry
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.Subcategory
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
