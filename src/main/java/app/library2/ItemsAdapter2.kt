/*
 * Maps a JSON object with a required "items" array to AudioListFields.FiltersCollection, handing
 * each array element to TypedContentAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsAdapter2 : Adapter<AudioListFields.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AudioListFields.FiltersCollection {
    var items: List<AudioListFields.Item?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers each element object so the element adapter can rewind over it.
        // nullable() lets single elements be null, but the list itself is not nullable.
        0 -> items = TypedContentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If "items" never appeared, items!! throws a NullPointerException.
    return AudioListFields.FiltersCollection(items!!)
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AudioListFields.FiltersCollection
  ) {
    writer.name("items")
    TypedContentAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
