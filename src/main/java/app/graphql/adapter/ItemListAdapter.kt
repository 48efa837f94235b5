/*
 * Converts the tags collection of GetLorviRenTagListQuery, whose only field is the list items.
 * Each element of the list is read by ListItemTypenameAdapter, wrapped in obj(true) so the element
 * is buffered and can be rewound, and in nullable(), so single elements may be null while the list
 * itself may not.
 */
package app.graphql.adapter

import app.query.GetLorviRenTagListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

public object ItemListAdapter : Adapter<GetLorviRenTagListQuery.TagsCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLorviRenTagListQuery.TagsCollection {
    // The loop must set this. A response without items makes the !! below throw a
    // NullPointerException.
    var _items: List<GetLorviRenTagListQuery.Item?>? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The wrappers apply in order, element first: obj, then nullable, then list. This gives
        // List<Item?>, so an array such as [{...}, null] yields two entries, the second of them
        // null.
        0 -> _items =
            ListItemTypenameAdapter.obj(true).nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return GetLorviRenTagListQuery.TagsCollection(_items!!)
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLorviRenTagListQuery.TagsCollection
  ) {
    writer.name("items")
    // The list is written as a JSON array, with a JSON null for each null element.
    ListItemTypenameAdapter.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
