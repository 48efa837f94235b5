package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader2
import json.JsonWriter

object ItemsAdapter2 : Adapter<AudioListFields.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  /**
   * Elements may be null, but the list itself is required; a missing items key throws
   * NullPointerException at the !! below.
   */
  override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): AudioListFields.FiltersCollection {
    var items: List<AudioListFields.AudioItem?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> items = Adapters.list(Adapters.nullable(Adapters.obj(TypedContentAdapter, true))).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return AudioListFields.FiltersCollection(items!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AudioListFields.FiltersCollection
  ) {
    writer.name("items")
    // Mirrors the fromJson adapter chain; keep the two in step.
    Adapters.list(Adapters.nullable(Adapters.obj(TypedContentAdapter, true))).toJson(writer, customScalarAdapters, value.items)
  }
}
