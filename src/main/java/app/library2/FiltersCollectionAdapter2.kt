/*
 * Maps a filters collection's single "items" array, passing each element to FilterItemAdapter3
 * through list, nullable and object wrappers.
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
object FiltersCollectionAdapter2 : Adapter<TrackFields.FiltersCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackFields.FiltersCollection {
    var items: List<TrackFields.Item?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers each element object so its adapter may rewind; nullable lets an
        // element be null, e.g. [{...}, null] yields a two-element list whose second entry is
        // null.
        0 -> items = FilterItemAdapter3.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Throws if "items" never appeared.
    return TrackFields.FiltersCollection(items!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: TrackFields.FiltersCollection
  ) {
    writer.name("items")
    FilterItemAdapter3.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
