/*
 * Reads and writes CategoryFields.ColorsCollection, whose only field is the required items array,
 * and hands each element to TypenameAdapter3.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_ELSE_IN_WHEN")
object ItemsDataAdapter2 : Adapter<CategoryFields.ColorsCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryFields.ColorsCollection {
    var _items: List<CategoryFields.Item3?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The chain reads a JSON array whose elements may be null and reads each non-null element
        // as an object through TypenameAdapter3, with obj's buffered flag set. For example,
        // [{...}, null] yields a two-element list whose second entry is null.
        0 -> _items = TypenameAdapter3.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The !! throws if items never appeared in the object.
    return CategoryFields.ColorsCollection(
      items = _items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryFields.ColorsCollection
  ) {
    writer.name("items")
    TypenameAdapter3.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
