/*
 * Reads and writes the SoundCollection object of FindContainingSubcategoryQuery, whose required
 * sounds array holds nullable entries. ParentSubcategoriesAdapter3 handles each entry through
 * obj(), nullable() and list(). Each sound therefore reads as an object carrying its
 * parentSubcategories field.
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

internal class SoundsAdapter private constructor() : Adapter<FindContainingSubcategoryQuery.SoundCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingSubcategoryQuery.SoundCollection {
        var sounds: List<FindContainingSubcategoryQuery.Sound?>? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> sounds = ParentSubcategoriesAdapter3.instance.obj().nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Without a sounds key, sounds stays null and sounds!! throws NullPointerException. A
        // present but empty array gives an empty list.
        return FindContainingSubcategoryQuery.SoundCollection(sounds = sounds!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingSubcategoryQuery.SoundCollection) {
        writer.name("sounds")
        ParentSubcategoriesAdapter3.instance.obj().nullable().list().toJson(writer, customScalarAdapters, value.sounds)
    }

    companion object {
        internal val instance = SoundsAdapter()
        private val responseKeys = listOf("sounds")
    }
}
