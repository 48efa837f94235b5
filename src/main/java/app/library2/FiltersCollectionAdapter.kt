/*
 * Reads and writes the items array of LibraryTrackFields.FiltersCollection, a list whose entries
 * may each be null, with every non-null entry handled by FilterItemAdapter2 as a buffered object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FiltersCollectionAdapter : Adapter<LibraryTrackFields.FiltersCollection> {
  private val FIELD_NAMES: List<String> = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryTrackFields.FiltersCollection {
    var items: List<LibraryTrackFields.Item?>? = null
    // With a single name in the list, selectName yields 0 for items and -1 at the end of the
    // object, so the loop stops there.
    while (reader.selectName(FIELD_NAMES) == 0) {
      items =
          FilterItemAdapter2.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
    }
    // A missing items key throws at items!!, while an empty array gives an empty list.
    return LibraryTrackFields.FiltersCollection(items!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryTrackFields.FiltersCollection
  ) {
    writer.name("items")
    FilterItemAdapter2.obj(true).nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
