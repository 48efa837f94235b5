/*
 * Maps CategoryFields.SoundsCollection to and from its "items" array, each element read by
 * NodeAdapter inside a buffered object wrapper so that adapter's rewind works.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("UNCHECKED_CAST")
object ItemsListAdapter : Adapter<CategoryFields.SoundsCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.SoundsCollection {
    var items: List<CategoryFields.Item?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A JSON array like [{...}, null, {...}] gives three entries, the middle one null.
        0 -> items = NodeAdapter.obj(true).nullable().list().fromJson(
            reader, customScalarAdapters)
        else -> break
      }
    }

    // Throws if the object lacked "items".
    return CategoryFields.SoundsCollection(items!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.SoundsCollection
  ) {
    writer.name("items")
    // Uses the same wrapper chain as reading, so written output keeps the array shape and its null
    // entries.
    NodeAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
