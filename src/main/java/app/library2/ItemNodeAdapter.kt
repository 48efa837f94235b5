/*
 * Converts an OnSound value: __typename is read, the reader is rewound to the object's start, and
 * HatchAdapter parses the full object into librarySoundFields; writing follows the same order.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemNodeAdapter : Adapter<SelviRexFields.OnSound> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelviRexFields.OnSound {
    var typename: String? = null

    while (true) {
      // Any result other than 0 ends the scan.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Read the same object again for the fragment's fields.
    reader.rewind()

    val librarySoundFields = HatchAdapter.fromJson(reader, customScalarAdapters)

    // Positional arguments: type name first, fragment second; throws if __typename was missing.
    return SelviRexFields.OnSound(typename!!, librarySoundFields)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields.OnSound
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters,
        value.__typename)
    // HatchAdapter appends its fields to the object already opened by the caller.
    HatchAdapter.toJson(writer, customScalarAdapters, value.librarySoundFields)
  }
}
