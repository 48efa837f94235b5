/*
 * Converts the ParentSubcategories object of FindContainingSubcategoryQuery, which holds only the
 * nullable subcategoryCollection field. ChildCategoriesAdapter reads and writes the nested object,
 * wrapped in obj() and nullable().
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class SubcategoryCollectionAdapter2 private constructor() : Adapter<FindContainingSubcategoryQuery.ParentSubcategories> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingSubcategoryQuery.ParentSubcategories {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection? = null
        while (true) {
            // selectName gives the field's position in responseKeys, here 0 for
            // subcategoryCollection. Any other result ends the loop, and a repeated key replaces
            // the earlier value.
            when (reader.selectName(responseKeys)) {
                0 -> subcategoryCollection = ChildCategoriesAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing key yields null here rather than an exception.
        return FindContainingSubcategoryQuery.ParentSubcategories(subcategoryCollection = subcategoryCollection)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingSubcategoryQuery.ParentSubcategories) {
        writer.name("subcategoryCollection")
        ChildCategoriesAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.subcategoryCollection)
    }

    companion object {
        internal val instance = SubcategoryCollectionAdapter2()
        private val responseKeys = listOf("subcategoryCollection")
    }
}
