/*
 * Maps a ColorFields.SeriesCollection to and from a JSON object with a single items array,
 * delegating each element to CollectionItemAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ItemsAdapter3 : Adapter<ColorFields.SeriesCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ColorFields.SeriesCollection {
    var items: List<ColorFields.Item?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() walks the array, and nullable() lets individual entries be null. obj(true)
        // buffers each entry so the rewind in CollectionItemAdapter can reread it.
        0 -> items =
            CollectionItemAdapter.obj(true).nullable().list().
            fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // items!! throws when the key is absent; an array that is present may still hold null entries.
    return ColorFields.SeriesCollection(
      items = items!!
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ColorFields.SeriesCollection
  ) {
    writer.name("items")
    // Writing uses the same chain, so null entries become JSON null and every other entry becomes
    // its own object.
    CollectionItemAdapter.obj(true).nullable().list().
        toJson(writer,
      customScalarAdapters, value.items)
  }
}
