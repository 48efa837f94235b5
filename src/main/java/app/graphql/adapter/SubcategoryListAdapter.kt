/*
 * Reads and writes FindContainingSubcategoryQuery.ParentSubcategories2, an object with one
 * nullable field, subcategoryCollection, of type SubcategoryCollection2. The nested object is
 * handled by SubcategoryListAdapter2, wrapped with an unbuffered obj() and with nullable().
 * Reading stops at the first name other than subcategoryCollection, and writing always emits that
 * one key.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubcategoryListAdapter : Adapter<FindContainingSubcategoryQuery.ParentSubcategories2> {
    private val RESPONSE_FIELDS = listOf("subcategoryCollection")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FindContainingSubcategoryQuery.ParentSubcategories2 {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection2? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 is subcategoryCollection. A JSON null or a missing field both give a
                // ParentSubcategories2 holding null, and any other result ends the loop.
                0 -> subcategoryCollection =
                    SubcategoryListAdapter2.obj().nullable().fromJson(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories2(
            subcategoryCollection
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.ParentSubcategories2
    ) {
        writer.name("subcategoryCollection")
        // When value.subcategoryCollection is null, nullable() writes JSON null under the key.
        SubcategoryListAdapter2.obj().nullable().toJson(
            writer,
            customScalarAdapters,
            value.subcategoryCollection
        )
    }
}
