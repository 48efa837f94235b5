/*
 * Reads ChannelFieldsWithTracks.Item2 by taking __typename first, rewinding the reader and passing
 * the full object to FilterFieldsAdapter. Writing emits __typename followed by the fragment's own
 * fields.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ThemeAdapter : Adapter<ChannelFieldsWithTracks.Item2> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChannelFieldsWithTracks.Item2 {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter can read it as well
    reader.rewind()
    // Reads the object from its start again, so both passes see __typename; the reader must
    // support rewind.
    val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws if the object had no __typename key.
    return ChannelFieldsWithTracks.Item2(
      __typename = typename!!,
      filterFields = filterFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ChannelFieldsWithTracks.Item2
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Writes into the same open object as __typename, with no nested wrapper.
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
