/*
 * Reads and writes GetAppViewQuery.CategoriesCollection, an object with one required "categories"
 * array whose entries may be null and are each converted by CategoryWithFragmentAdapter.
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

object CategoriesAdapter : Adapter<GetAppViewQuery.CategoriesCollection> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "categories"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAppViewQuery.CategoriesCollection {
        var _categories: List<GetAppViewQuery.Category?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each array element so CategoryWithFragmentAdapter can rewind
                // inside it, and nullable() lets a single entry be null while the list itself must
                // be present.
                0 -> _categories = CategoryWithFragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the "categories" key is absent, the !! throws a NullPointerException.
        return GetAppViewQuery.CategoriesCollection(
            categories = _categories!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAppViewQuery.CategoriesCollection) {
        writer.name("categories")
        CategoryWithFragmentAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.categories)
    }
}
