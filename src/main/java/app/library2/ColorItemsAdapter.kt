/*
 * Maps the colorsCollection object of ColorListFields to and from JSON; its one key is items, an
 * array of nullable objects, and the code handles only that key inside an object opened elsewhere.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ColorItemsAdapter : Adapter<ColorListFields.ColorsCollection> {
  private val RESPONSE_FIELDS: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ColorListFields.ColorsCollection {
    var items: List<ColorListFields.Item1?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        // Each array element goes through SubcategoryAdapter wrapped by obj(true), which reads it
        // as a buffered object; a JSON null element becomes a null list entry.
        0 -> items = SubcategoryAdapter.obj(true).nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // items!! throws NullPointerException when the items key never arrived, while an empty array
    // gives an empty list.
    return ColorListFields.ColorsCollection(
      items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ColorListFields.ColorsCollection
  ) {
    writer.name("items")
    SubcategoryAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
