package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader
import json.JsonWriter

/**
 * Reads an object holding only __typename plus the fields that ThumbnailFieldsAdapter takes from
 * the same JSON object.
 */
object ItemRefAdapter : Adapter<SoundFields.Theme> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.Theme {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    val themeFields = ThumbnailFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws when the object had no __typename key.
    return SoundFields.Theme(
        typename = typename!!,
        themeFields = themeFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SoundFields.Theme,
  ) {
    writer.name("__typename")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    // These fields go into the same object after __typename, with no key of their own.
    ThumbnailFieldsAdapter.toJson(writer, customScalarAdapters, value.themeFields)
  }
}
