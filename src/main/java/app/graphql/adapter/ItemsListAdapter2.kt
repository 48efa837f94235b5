/*
 * Maps GetCategoryDataQuery's SoundCollection to and from JSON. It holds a required "items" array
 * of nullable Item objects, each handled by ItemTypenameAdapter.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery.Item
import app.query.GetCategoryDataQuery.SoundCollection
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsListAdapter2 : Adapter<SoundCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SoundCollection {
    var _items: List<Item?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers each element because ItemTypenameAdapter rewinds the reader after
        // reading "__typename". A null element stays null through nullable().
        0 -> _items = ItemTypenameAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A body without "items" leaves _items null, and the !! then throws.
    return SoundCollection(
      items = _items!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: SoundCollection) {
    writer.name("items")
    ItemTypenameAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
