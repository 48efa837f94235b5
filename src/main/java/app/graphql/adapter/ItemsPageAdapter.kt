/*
 * Maps GetCategoryDataQuery's SubcategoryCollection to and from JSON. It holds a required "items"
 * array whose entries are Item4 objects or null, each handled by ChannelDetailsAdapter in a
 * buffered obj(true) wrapper.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery.Item4
import app.query.GetCategoryDataQuery.SubcategoryCollection
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsPageAdapter : Adapter<SubcategoryCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SubcategoryCollection {
    var _items: List<Item4?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // nullable() applies per element, so an array like [null, {...}] gives a two-element list
        // whose first entry is null.
        0 -> _items = ChannelDetailsAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A missing "items" key makes the !! throw rather than producing an empty list.
    return SubcategoryCollection(
      items = _items!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: SubcategoryCollection) {
    writer.name("items")
    ChannelDetailsAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
