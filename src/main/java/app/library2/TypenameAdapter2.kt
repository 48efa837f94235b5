/*
 * Converts CategoryFields.Item1 to and from Apollo JSON. Reading takes __typename first, rewinds,
 * and lets TypenameFragmentAdapter parse the whole object into entryFields. Writing puts
 * __typename first and then that adapter's fields into the same open object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_ELSE_IN_WHEN")
object TypenameAdapter2 : Adapter<CategoryFields.Item1> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.Item1 {
    var _typename: String? = null
    // Any selectName result other than 0 ends the loop, so fields after __typename are left for
    // the fragment pass.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter sees all of it
    reader.rewind()
    val _entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // The !! throws when no __typename was read.
    return CategoryFields.Item1(
      __typename = _typename!!,
      entryFields = _entryFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.Item1
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
