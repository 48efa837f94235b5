/*
 * Reads and writes a CategoryFields tracks collection, whose only field, items, is a list of
 * nullable elements handled by TypenameAdapter2.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object ItemsAdapter4 : Adapter<CategoryFields.TracksCollection> {
    private val RESPONSE_NAMES = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategoryFields.TracksCollection {
        // Stays null unless the "items" key is read.
        var _items: List<CategoryFields.Item1?>? = null
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> {
                    _items = TypenameAdapter2.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                }
                else -> break
            }
        }
        // A missing "items" key makes !! throw NullPointerException rather than return an empty
        // list.
        return CategoryFields.TracksCollection(
            items = _items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategoryFields.TracksCollection) {
        // Only the field name and value are written; the surrounding object braces come from the
        // caller.
        writer.name("items")
        TypenameAdapter2.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.items)
    }
}
