package app.graphql.adapter

import app.library2.LorviRenTagAdapter
import app.query.GetLorviRenTagListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Maps a tag list item: __typename plus the fields that LorviRenTagAdapter handles within the
 * same object.
 */
public object ListItemTypenameAdapter : Adapter<GetLorviRenTagListQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  /**
   * Two passes over one object: __typename, then LorviRenTagAdapter after rewind.
   * ItemListAdapter wraps this in obj(true) so rewinding is possible.
   */
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetLorviRenTagListQuery.Item {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    val lorviRenTagFields = LorviRenTagAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename throws NullPointerException.
    return GetLorviRenTagListQuery.Item(
      __typename = __typename!!,
      lorviRenTagFields = lorviRenTagFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetLorviRenTagListQuery.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment's fields go into the same JSON object as __typename.
    LorviRenTagAdapter.toJson(writer, customScalarAdapters, value.lorviRenTagFields)
  }
}
