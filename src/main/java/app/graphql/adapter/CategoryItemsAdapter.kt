/*
 * Reads and writes the categoryCollection object of GetCategoriesQuery, whose one field, items, is
 * a required JSON array. Each element may be null. SubjectTypenameAdapter handles each element
 * through obj(true), the buffered form of the object wrapper, followed by nullable() and list().
 */
package app.graphql.adapter

import app.query.GetCategoriesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class CategoryItemsAdapter private constructor() : Adapter<GetCategoriesQuery.CategoryCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoriesQuery.CategoryCollection {
        var items: List<GetCategoriesQuery.Item?>? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> items = SubjectTypenameAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing items key leaves items null, so items!! throws NullPointerException. An empty
        // array gives an empty list.
        return GetCategoriesQuery.CategoryCollection(items = items!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoriesQuery.CategoryCollection) {
        writer.name("items")
        SubjectTypenameAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }

    companion object {
        internal val instance = CategoryItemsAdapter()
        private val responseKeys = listOf("items")
    }
}
