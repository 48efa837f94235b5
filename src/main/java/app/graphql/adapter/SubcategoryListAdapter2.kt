/*
 * Converts FindContainingSubcategoryQuery.SubcategoryCollection2, an object with one required
 * subcategories list. Each entry in that list is either null or a Subcategory2 handled by
 * NodeTypenameAdapter. The read and write paths share one adapter chain, so they agree on
 * buffering and on null entries.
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

object SubcategoryListAdapter2 : Adapter<FindContainingSubcategoryQuery.SubcategoryCollection2> {
    private val RESPONSE_FIELDS = listOf("subcategories")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): FindContainingSubcategoryQuery.SubcategoryCollection2 {
        var subcategories: List<FindContainingSubcategoryQuery.Subcategory2?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // obj(true) wraps each entry in a buffered object first, so NodeTypenameAdapter
                // may rewind within it. A JSON null entry becomes a null Subcategory2.
                0 -> subcategories = NodeTypenameAdapter.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.SubcategoryCollection2(
            subcategories = subcategories!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.SubcategoryCollection2,
    ) {
        writer.name("subcategories")
        // Each null entry is written back as JSON null, keeping positions the same as in the list.
        NodeTypenameAdapter.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.subcategories)
    }
}
