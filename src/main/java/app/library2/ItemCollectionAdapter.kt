/*
 * Converts the "items" array of a filters collection into LibraryColorFields.FiltersCollection and
 * back, handing each element to FragmentAdapter.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemCollectionAdapter : Adapter<LibraryColorFields.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryColorFields.FiltersCollection {
    // Stays null until the "items" key is seen; the !! below then throws if the response lacked
    // that key.
    var items: List<LibraryColorFields.Item?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list of nullable items, each read through a buffered object adapter
        0 -> items = FragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return LibraryColorFields.FiltersCollection(
      items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryColorFields.FiltersCollection
  ) {
    writer.name("items")
    // Uses the same obj(true).nullable().list() chain as reading, so a null element is written as
    // JSON null and each non-null one goes through FragmentAdapter.
    FragmentAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
