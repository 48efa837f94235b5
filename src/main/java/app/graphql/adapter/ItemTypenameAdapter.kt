/*
 * Reads and writes one GetCategoryDataQuery Item in two passes over a JSON object. A loop picks
 * out "__typename", then the reader rewinds and the imported app.library2 HatchAdapter reads the
 * rest into librarySoundFields. toJson writes "__typename" and lets HatchAdapter add its fields to
 * the same object.
 */
package app.graphql.adapter

import app.library2.HatchAdapter
import app.query.GetCategoryDataQuery.Item
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemTypenameAdapter : Adapter<Item> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Item {
        var _typename: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // ItemsListAdapter2 wraps this adapter with obj(true), which buffers each item so this
        // rewind can return to its first field.
        reader.rewind()
        val librarySoundFields = HatchAdapter.fromJson(reader, customScalarAdapters)
        return Item(
            __typename = _typename!!,
            librarySoundFields = librarySoundFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Item) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        HatchAdapter.toJson(writer, customScalarAdapters, value.librarySoundFields)
    }
}
