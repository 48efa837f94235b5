/*
 * Converts the data object of GetCategoriesQuery to and from JSON; it has a single nullable field,
 * categoryCollection. Reading matches each key against responseKeys and passes the nested object
 * to CategoryItemsAdapter, wrapped by obj() and nullable(). Writing emits the same key through the
 * same wrapped adapter.
 */
package app.graphql.adapter

import app.query.GetCategoriesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class CategoryCollectionAdapter private constructor() : Adapter<GetCategoriesQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoriesQuery.Data {
        var categoryCollection: GetCategoriesQuery.CategoryCollection? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                // Index 0 is "categoryCollection"; any other result stops reading, and a repeated
                // key overwrites categoryCollection.
                0 -> categoryCollection = CategoryItemsAdapter.instance.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the key never appears, the field stays null and the data object is still built. The
        // nested CategoryItemsAdapter instead applies !! to its required field.
        return GetCategoriesQuery.Data(categoryCollection = categoryCollection)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoriesQuery.Data) {
        writer.name("categoryCollection")
        CategoryItemsAdapter.instance.obj().nullable().toJson(writer, customScalarAdapters, value.categoryCollection)
    }

    companion object {
        internal val instance = CategoryCollectionAdapter()
        private val responseKeys = listOf("categoryCollection")
    }
}
