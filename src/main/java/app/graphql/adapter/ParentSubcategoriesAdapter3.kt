/*
 * Converts one entry of the sounds list in FindContainingSubcategoryQuery; the entry holds only
 * the nullable parentSubcategories object. SoundsAdapter calls this adapter for each array
 * element. SubcategoryListAdapter handles the nested object through obj() and nullable().
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class ParentSubcategoriesAdapter3 private constructor() : Adapter<FindContainingSubcategoryQuery.Sound> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingSubcategoryQuery.Sound {
        var parentSubcategories: FindContainingSubcategoryQuery.ParentSubcategories2? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                // Index 0 is "parentSubcategories"; any other value ends the loop, and a later
                // duplicate overwrites parentSubcategories.
                0 -> parentSubcategories = SubcategoryListAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // With no parentSubcategories key, the result keeps null, so a sound without parents still
        // parses without an exception.
        return FindContainingSubcategoryQuery.Sound(parentSubcategories = parentSubcategories)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingSubcategoryQuery.Sound) {
        writer.name("parentSubcategories")
        // The key is written even when the value is null; nullable() then emits JSON null in place
        // of an object.
        SubcategoryListAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.parentSubcategories)
    }

    companion object {
        internal val instance = ParentSubcategoriesAdapter3()
        private val responseKeys = listOf("parentSubcategories")
    }
}
