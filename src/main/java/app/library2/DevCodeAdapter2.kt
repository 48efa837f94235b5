package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader2
import json.JsonWriter

object DevCodeAdapter2 : Adapter<SoundFields.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("devCode")

  /**
   * An absent devCode key and an explicit null both give a null devCode, so an empty object still
   * decodes.
   */
  override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): SoundFields.Item {
    var devCode: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> devCode = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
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
    // The key is always written, null included.
    writer.name("devCode")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.devCode)
  }
}
