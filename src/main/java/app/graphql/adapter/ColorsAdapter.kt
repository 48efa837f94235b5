/*
 * Reads and writes the ColorCollection of FindContainingSubcategoryQuery. Its one field, "colors",
 * is a list of nullable Color objects, each handled by ParentSubcategoryAdapter.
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

object ColorsAdapter : Adapter<FindContainingSubcategoryQuery.ColorCollection> {
    private val RESPONSE_NAMES = listOf(
        "colors"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingSubcategoryQuery.ColorCollection {
        var colors: List<FindContainingSubcategoryQuery.Color?>? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // list() reads a JSON array, and nullable() applies to each element, so single
                // colors may be null while the array itself has no nullable wrapper.
                0 -> colors = ParentSubcategoryAdapter.obj().nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // colors!! throws a NullPointerException when the "colors" key never appeared, so a
        // ColorCollection is never built without its list.
        return FindContainingSubcategoryQuery.ColorCollection(
            colors = colors!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingSubcategoryQuery.ColorCollection) {
        writer.name("colors")
        ParentSubcategoryAdapter.obj().nullable().list().toJson(writer, customScalarAdapters, value.colors)
    }
}
