/*
 * Maps EntryFields to and from an object holding one required "sys" object. EntryFieldsAdapter2
 * parses that object once obj() has entered its braces.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypenameFragmentAdapter : Adapter<EntryFields> {
  private val RESPONSE_NAMES: List<String> = listOf("sys")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EntryFields {
    var sys: EntryFields.Sys? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Any other result ends the loop, and sys stays null if the key is absent.
        0 -> sys = EntryFieldsAdapter2.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing sys throws through sys!! instead of producing partial entry fields.
    return EntryFields(
      sys = sys!!
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: EntryFields
  ) {
    writer.name("sys")
    EntryFieldsAdapter2.obj().toJson(writer, customScalarAdapters, value.sys)
  }
}
