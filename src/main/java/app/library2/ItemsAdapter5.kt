/*
 * Reads and writes the EditPhaseTypeCollection of ChannelFieldsWithTracks: an object whose single
 * items array holds nullable Item1 entries, each handled by DevCodeAdapter. HatchAdapter2 reaches
 * this adapter through obj().nullable(), which opens and closes the surrounding object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsAdapter5 : Adapter<ChannelFieldsWithTracks.EditPhaseTypeCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks.EditPhaseTypeCollection {
    var items: List<ChannelFieldsWithTracks.Item1?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Unlike the filter list in ItemListAdapter2, these elements use obj() without buffering;
        // list() expects a JSON array and nullable() allows null entries in it.
        0 -> items = DevCodeAdapter.obj().nullable().list()
            .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // items!! requires the items key; an object without it throws a NullPointerException.
    return ChannelFieldsWithTracks.EditPhaseTypeCollection(
        items = items!!
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ChannelFieldsWithTracks.EditPhaseTypeCollection
  ) {
    writer.name("items")
    DevCodeAdapter.obj().nullable().list().toJson(writer,
        customScalarAdapters, value.items)
  }
}
