/*
 * Converts the LightList object of LightListQuery into __typename and colorListFields, the latter
 * filled by ColorsAndFiltersAdapter. fromJson scans for __typename, rewinds to the start of the
 * object, and hands the whole object to ColorsAndFiltersAdapter. toJson writes __typename and lets
 * ColorsAndFiltersAdapter add its fields to the same object.
 */
package app.graphql.adapter

import app.library2.ColorsAndFiltersAdapter
import app.query.LightListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class TypenameWrapperAdapter2 private constructor() : Adapter<LightListQuery.LightList> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LightListQuery.LightList {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                // Only index 0, __typename, is stored. Any other result of selectName ends the
                // first pass, and a repeated key replaces the earlier value.
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val colorListFields = ColorsAndFiltersAdapter.fromJson(reader, customScalarAdapters)
        return LightListQuery.LightList(__typename = __typename!!, colorListFields = colorListFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LightListQuery.LightList) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorsAndFiltersAdapter.toJson(writer, customScalarAdapters, value.colorListFields)
    }

    companion object {
        internal val instance = TypenameWrapperAdapter2()
        private val responseKeys = listOf("__typename")
    }
}
