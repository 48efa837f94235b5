/*
 * Converts the channel collection of GetCategoryDataQuery, whose one field, items, is a required
 * list. Each element is decoded by ThirdTypedFragmentAdapter, wrapped in obj(true) so the element
 * is buffered before decoding, and in nullable(), which allows a null element inside the list but
 * not a null list.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

public object ItemsAdapter5 : Adapter<GetCategoryDataQuery.ChannelCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCategoryDataQuery.ChannelCollection {
    // If items is never found, this stays null and the !! below throws a NullPointerException.
    var _items: List<GetCategoryDataQuery.Item2?>? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The wrappers build List<Item2?> from the inside out. For example, [{...}, {...}, null]
        // gives three entries, the last of them null.
        0 -> _items =
            ThirdTypedFragmentAdapter.obj(true).nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return GetCategoryDataQuery.ChannelCollection(_items!!)
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetCategoryDataQuery.ChannelCollection
  ) {
    writer.name("items")
    // Nulls in the list are written back as JSON null elements in the same positions.
    ThirdTypedFragmentAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
