/*
 * Reads and writes FindContainingSubcategoryQuery.SubcategoryCollection1, an object whose required
 * subcategories key holds a list of nullable Subcategory1 entries. ItemTypenameAdapter2 converts
 * each of those entries. fromJson and toJson both build the same obj(true).nullable().list()
 * chain.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SubcategoriesAdapter : Adapter<FindContainingSubcategoryQuery.SubcategoryCollection1> {
    private val RESPONSE_FIELDS = listOf("subcategories")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): FindContainingSubcategoryQuery.SubcategoryCollection1 {
        var subcategories: List<FindContainingSubcategoryQuery.Subcategory1?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each element is buffered by obj(true) so ItemTypenameAdapter2 can re-read it,
                // and null elements stay null; for example, a two-entry array holding an object
                // and null yields a list of size 2.
                0 -> subcategories =
                        ItemTypenameAdapter2.obj(true).nullable().list()
                            .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.SubcategoryCollection1(
            subcategories = subcategories!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.SubcategoryCollection1,
    ) {
        // The key and list are written even when the list is empty, giving [].
        writer.name("subcategories")
        ItemTypenameAdapter2.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.subcategories)
    }
}
