/*
 * Reads and writes a ColorFields.Item with optional color, duration and description plus shared
 * fragment fields. fromJson collects the listed fields by their index in RESPONSE_NAMES, rewinds,
 * and lets TypenameFragmentAdapter parse the same object into entryFields. toJson writes the four
 * keys and then the fragment's fields into one object. ItemsAdapter3 reaches this adapter through
 * obj(true), which buffers each object so the rewind here can reread it.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object CollectionItemAdapter : Adapter<ColorFields.Item> {
  /**
   * Order matters: each position is the index matched in fromJson's when, so reordering names
   * without renumbering the branches would store values in the wrong variables.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "color", "duration",
      "description")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ColorFields.Item {
    var typename: String? = null
    var color: String? = null
    var duration: Int? = null
    var description: String? = null
    // Keys may arrive in any order; a nullable field that never appears keeps its initial null.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> color = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    val __onEntry = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // Only __typename is required; color, duration and description pass through as null when
    // absent or null in the JSON.
    return ColorFields.Item(
      __typename = typename!!,
      color = color,
      duration = duration,
      description = description,
      entryFields = __onEntry
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ColorFields.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("color")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.color)
    writer.name("duration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    // The fragment's fields go into the same object as the keys above, not under a name of their
    // own.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
