/*
 * Reads and writes FindContainingSubcategoryQuery.ParentSubcategories1, whose only field,
 * subcategoryCollection, is a nullable SubcategoryCollection1 handled by SubcategoriesAdapter. The
 * nested object goes through obj() without buffering and through nullable(), so a JSON null maps
 * to null in both directions.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubcategoryCollectionAdapter : Adapter<FindContainingSubcategoryQuery.ParentSubcategories1> {
    private val RESPONSE_FIELDS = listOf("subcategoryCollection")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FindContainingSubcategoryQuery.ParentSubcategories1 {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection1? = null
        while (true) {
            // Only index 0 is read, and the first other result ends the loop. A missing
            // subcategoryCollection therefore yields a ParentSubcategories1 holding null rather
            // than an error.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> subcategoryCollection =
                    SubcategoriesAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories1(
            subcategoryCollection
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.ParentSubcategories1
    ) {
        writer.name("subcategoryCollection")
        // The key is always written, even when the collection is null, in which case its value is
        // JSON null.
        SubcategoriesAdapter.obj().nullable().toJson(
            writer,
            customScalarAdapters,
            value.subcategoryCollection
        )
    }
}
