/*
 * Converts ChannelFieldsWithTracks.FiltersCollection, whose one field, items, is a JSON array of
 * objects that ThemeAdapter parses.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ItemsAdapter : Adapter<ChannelFieldsWithTracks.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.FiltersCollection {
    var items: List<ChannelFieldsWithTracks.Item2?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers each element so the element adapter can rewind inside it. nullable()
        // lets an element be null, and list() reads the array, so [{...}, null] gives two entries
        // with the second null.
        0 -> items = ThemeAdapter.obj(true).nullable().list().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // items must be present: if the name never appears, !! throws NullPointerException.
    return ChannelFieldsWithTracks.FiltersCollection(
      items = items!!
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ChannelFieldsWithTracks.FiltersCollection,
  ) {
    // The same adapter chain writes the list back, with each null element written as JSON null.
    writer.name("items")
    ThemeAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters,
        value.items)
  }
}
