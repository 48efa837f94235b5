/*
 * Converts a JSON object holding an "items" array into SoundFields.EditPhaseTypeCollection and
 * writes it back, with each element delegated to DevCodeAdapter2 and wrapped as a nullable list
 * entry.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object EditPhaseTypeCollectionAdapter : Adapter<SoundFields.EditPhaseTypeCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.EditPhaseTypeCollection {
    var items: List<SoundFields.Item?>? = null
    // Reads matching names until selectName returns an index outside RESPONSE_NAMES, which ends
    // the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list of nullable items, each read through an unbuffered object adapter
        0 -> items = DevCodeAdapter2.obj().nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // items!! throws if the object had no "items" key, but a null element inside the array, as in
    // [{...}, null], only becomes a null list entry.
    return SoundFields.EditPhaseTypeCollection(
      items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SoundFields.EditPhaseTypeCollection
  ) {
    writer.name("items")
    DevCodeAdapter2.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
