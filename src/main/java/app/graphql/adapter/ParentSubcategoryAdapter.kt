/*
 * Converts a FindContainingSubcategoryQuery.Color. Its only field, parentSubcategories, is handed
 * to SubcategoryCollectionListAdapter as an unbuffered, nullable object.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ParentSubcategoryAdapter : Adapter<FindContainingSubcategoryQuery.Color> {
    private val RESPONSE_NAMES = listOf(
        "parentSubcategories"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingSubcategoryQuery.Color {
        var parentSubcategories: FindContainingSubcategoryQuery.ParentSubcategories3? = null

        while(true) {
            // If "parentSubcategories" never appears, the variable stays null and the Color is
            // still built, since this field has no !! check.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> parentSubcategories = SubcategoryCollectionListAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return FindContainingSubcategoryQuery.Color(
            parentSubcategories = parentSubcategories
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingSubcategoryQuery.Color) {
        writer.name("parentSubcategories")
        // A null parentSubcategories is written as JSON null under its key rather than left out,
        // so the key is always present in the output.
        SubcategoryCollectionListAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.parentSubcategories)
    }
}
