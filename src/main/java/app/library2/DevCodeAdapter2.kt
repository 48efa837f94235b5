/*
 * Converts between a JSON object holding an optional "devCode" string and SoundFields.Item;
 * fromJson reads that one field through a name loop, and toJson writes it back.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DevCodeAdapter2 : Adapter<SoundFields.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("devCode")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.Item {
    var devCode: String? = null
    // The loop runs until selectName returns something other than 0. A missing or null "devCode"
    // leaves the value null instead of failing.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> devCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SoundFields.Item(
      devCode = devCode
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: SoundFields.Item
  ) {
    writer.name("devCode")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.devCode)
  }
}
