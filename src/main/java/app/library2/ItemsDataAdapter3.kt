/*
 * Decodes the object's "items" array into ColorFields.FiltersCollection, passing each non-null
 * element to ItemAdapter3 through a buffered object wrapper, and writes it back the same way.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * Maps the "items" field of ColorFields.FiltersCollection; nothing else is read or written.
 */
@Suppress("UNCHECKED_CAST")
object ItemsDataAdapter3 : Adapter<ColorFields.FiltersCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ColorFields.FiltersCollection {
    // Null until the field is seen; it doubles as a presence check at the return.
    var items: List<ColorFields.Item1?>? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Buffering each element object lets ItemAdapter3 call rewind(); null elements stay as
        // null entries in the list.
        0 -> items = ItemAdapter3.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A missing "items" throws here.
    return ColorFields.FiltersCollection(items!!)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ColorFields.FiltersCollection
  ) {
    writer.name("items")
    ItemAdapter3.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
