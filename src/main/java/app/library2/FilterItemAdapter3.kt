/*
 * Reads a TrackFields.Item whose only own field is __typename; the rest of its content comes from
 * the FilterFields fragment. After capturing __typename it rewinds and passes the whole object to
 * FilterFieldsAdapter, which rewinds once more for TypenameFragmentAdapter. On write, __typename
 * is emitted first and FilterFieldsAdapter adds its fields to the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object FilterItemAdapter3 : Adapter<TrackFields.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      TrackFields.Item {
    var typename: String? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws if __typename was absent from the object.
    return TrackFields.Item(
      __typename = typename!!,
      filterFields = filterFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: TrackFields.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
