/*
 * Reads and writes the filters collection of ColorListFields as an object holding one items array.
 * Each element of that array is either null or an object read by ItemAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemListAdapter2 : Adapter<ColorListFields.FiltersCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ColorListFields.FiltersCollection {
    var items: List<ColorListFields.Item?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers each element so ItemAdapter can rewind within it; list() expects a
        // JSON array, and nullable() allows null entries inside it.
        0 -> items = ItemAdapter.obj(true).nullable().list()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // items!! throws a NullPointerException when no items key was found, because the list itself
    // is not nullable.
    return ColorListFields.FiltersCollection(
        items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ColorListFields.FiltersCollection
  ) {
    writer.name("items")
    ItemAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
