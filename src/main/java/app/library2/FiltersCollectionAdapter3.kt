/*
 * Converts a LibraryChannelFields filters collection between JSON and objects through its single
 * items field, using a list of nullable WrapperAdapter2 elements.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object FiltersCollectionAdapter3 : Adapter<LibraryChannelFields.FiltersCollection> {
    private val RESPONSE_NAMES = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryChannelFields.FiltersCollection {
        var _items: List<LibraryChannelFields.Item?>? = null
        while(true) {
            // Only index 0, the "items" key, is read; any other result ends the loop.
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> {
                    _items = WrapperAdapter2.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                }
                else -> break
            }
        }
        // If no "items" key was read, !! throws NullPointerException.
        return LibraryChannelFields.FiltersCollection(
            items = _items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LibraryChannelFields.FiltersCollection) {
        // No beginObject here, so the caller must already have opened the enclosing object.
        writer.name("items")
        WrapperAdapter2.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.items)
    }
}
