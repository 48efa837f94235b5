/*
 * Builds SoundFields.Item1 from a __typename string plus FilterFields parsed from the same object
 * after a rewind. toJson writes both back flat into one object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameAdapter : Adapter<SoundFields.Item1> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.Item1 {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The filter fragment is read from the start of the same object
    reader.rewind()
    val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)
    // The arguments are positional, typename first and then filterFields. A missing __typename
    // throws here through !!.
    return SoundFields.Item1(typename!!, filterFields)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: SoundFields.Item1
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // FilterFieldsAdapter writes its own keys straight after __typename, with no wrapping object.
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
