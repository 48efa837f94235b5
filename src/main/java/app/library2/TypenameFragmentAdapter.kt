package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader2
import json.JsonWriter

object TypenameFragmentAdapter : Adapter<EntryFields> {
  private val RESPONSE_NAMES: List<String> = listOf("sys")

  /**
   * sys is required; if the key is absent, the !! below throws NullPointerException.
   */
  override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): EntryFields {
    var sys: EntryFields.Sys? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> sys = Adapters.obj(EntryFieldsAdapter2).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return EntryFields(
      sys = sys!!
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: EntryFields
  ) {
    // Writes the sys key into the caller's already open object.
    writer.name("sys")
    Adapters.obj(EntryFieldsAdapter2).toJson(writer, customScalarAdapters, value.sys)
  }
}
