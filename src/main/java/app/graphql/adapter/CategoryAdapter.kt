/*
 * Reads and writes CategorySelviRexQuery.Data by passing its single field to
 * FeaturedCategoryAdapter as a buffered, nullable object. The buffering from obj(true) matters
 * because FeaturedCategoryAdapter calls reader.rewind() so that TypenameFragmentAdapter can read
 * the same category object a second time.
 */
package app.graphql.adapter

import app.query.CategorySelviRexQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * The top-level Data of CategorySelviRexQuery, with its one key "category".
 */
object CategoryAdapter : Adapter<CategorySelviRexQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "category"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CategorySelviRexQuery.Data {
        var category: CategorySelviRexQuery.Category? = null

        // If "category" never appears, category stays null and Data is still built with it.
        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> category = FeaturedCategoryAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return CategorySelviRexQuery.Data(
            category = category
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CategorySelviRexQuery.Data) {
        writer.name("category")
        // nullable() writes JSON null when value.category is null, so the "category" key is always
        // emitted.
        FeaturedCategoryAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.category)
    }
}
