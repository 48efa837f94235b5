/*
 * Reads and writes GetAppViewQuery.AppViewCollection, whose required "items" array holds entries
 * that may be null. CategoriesPageAdapter converts each entry.
 */
package app.graphql.adapter

import app.query.GetAppViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsAdapter2 : Adapter<GetAppViewQuery.AppViewCollection> {
    private val RESPONSE_NAMES: List<String> = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAppViewQuery.AppViewCollection {
        var _items: List<GetAppViewQuery.Item?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() is used without true here, so no buffered copy of each element is made.
                // nullable() allows null entries.
                0 -> _items = CategoriesPageAdapter.obj().nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If "items" is absent, the !! throws a NullPointerException.
        return GetAppViewQuery.AppViewCollection(
            items = _items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAppViewQuery.AppViewCollection) {
        writer.name("items")
        CategoriesPageAdapter.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
    }
}
