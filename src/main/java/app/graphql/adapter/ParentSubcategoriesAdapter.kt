/*
 * Maps a track of FindContainingSubcategoryQuery to and from Track. Its only field,
 * parentSubcategories, is an optional object handled by SubcategoryCollectionAdapter2.instance.
 * Unlike the list adapters, this one builds its result even when the key is missing.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ParentSubcategoriesAdapter : Adapter<FindContainingSubcategoryQuery.Track> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FindContainingSubcategoryQuery.Track {
        var _parentSubcategories: FindContainingSubcategoryQuery.ParentSubcategories? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // nullable() turns a JSON null into null before the object adapter runs. Otherwise
                // obj() without buffering streams the nested object to
                // SubcategoryCollectionAdapter2.instance.
                0 -> _parentSubcategories =
                    SubcategoryCollectionAdapter2.instance.obj().nullable().fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // There is no !! here, so a missing or null "parentSubcategories" leaves the field null.
        return FindContainingSubcategoryQuery.Track(
            parentSubcategories = _parentSubcategories,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.Track,
    ) {
        writer.name("parentSubcategories")
        // A null value is written as a JSON null under this key.
        SubcategoryCollectionAdapter2.instance.obj().nullable().toJson(writer, customScalarAdapters, value.parentSubcategories)
    }

    private val RESPONSE_NAMES = listOf("parentSubcategories")
}
