/*
 * Converts FindContainingSubcategoryQuery.ParentSubcategories3 to and from JSON. Its one field,
 * subcategoryCollection, is a nullable SubcategoryCollection3 delegated to
 * CategorySubcategoriesAdapter through an unbuffered obj() and nullable(). The same wrapped
 * adapter is used for reading and writing, so both sides agree on the shape of the nested object.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubcategoryCollectionListAdapter : Adapter<FindContainingSubcategoryQuery.ParentSubcategories3> {
    private val RESPONSE_FIELDS = listOf("subcategoryCollection")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FindContainingSubcategoryQuery.ParentSubcategories3 {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection3? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 fills subcategoryCollection. Any other result stops reading, so an
                // absent field leaves the value null instead of failing.
                0 -> subcategoryCollection =
                    CategorySubcategoriesAdapter.obj().nullable().fromJson(
                        reader, customScalarAdapters
                    )
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories3(subcategoryCollection)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.ParentSubcategories3
    ) {
        writer.name("subcategoryCollection")
        // The name is always emitted, and a null collection is written as JSON null.
        CategorySubcategoriesAdapter.obj().nullable().toJson(
            writer, customScalarAdapters, value.subcategoryCollection
        )
    }
}
