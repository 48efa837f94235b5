/*
 * Converts an object whose items field holds LibrarySoundFields.Item entries into
 * LibrarySoundFields.FiltersCollection and back, handing each element to WrapperAdapter. It reads
 * and writes only the field, and leaves the enclosing braces to the caller.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object ItemListAdapter : Adapter<LibrarySoundFields.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibrarySoundFields.FiltersCollection {
    var _items: List<LibrarySoundFields.Item?>? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The list itself must be present, but any element may be null. obj(true) buffers each
        // element object so it can be read more than once.
        0 -> _items =
            WrapperAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing items field makes !! throw rather than yield an empty list.
    return LibrarySoundFields.FiltersCollection(
      items = _items!!,
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LibrarySoundFields.FiltersCollection,
  ) {
    writer.name("items")
    WrapperAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
