/*
 * Reads an AudioListFields.Item in two passes over one object. The first pass takes only
 * __typename. After a rewind, the second pass reads the whole object through FilterFieldsAdapter.
 * Writing mirrors this: it emits __typename, then lets FilterFieldsAdapter add its fields to the
 * same open object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object TypedContentAdapter : Adapter<AudioListFields.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioListFields.Item {
    var __typename: String? = null
    // Fields other than __typename are passed over here. FilterFieldsAdapter picks them up on the
    // second pass.
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    val _filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)
    // Throws if __typename was absent, even when FilterFieldsAdapter succeeded.
    return AudioListFields.Item(
      __typename = __typename!!,
      filterFields = _filterFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AudioListFields.Item,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No name is written before this call, so its fields go into the same object as __typename
    // instead of a nested one.
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
