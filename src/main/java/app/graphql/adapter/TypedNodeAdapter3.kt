/*
 * Converts FindContainingSubcategoryQuery.Subcategory as its __typename plus the
 * containingSubcategoryFields that NamedIconAdapter reads from and writes into the same object.
 * The read takes two passes: the loop captures __typename, then the reader rewinds so
 * NamedIconAdapter starts over at the object's first key. Writing puts __typename first and lets
 * NamedIconAdapter append its own keys.
 */
package app.graphql.adapter

import app.library2.NamedIconAdapter
import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TypedNodeAdapter3 : Adapter<FindContainingSubcategoryQuery.Subcategory> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): FindContainingSubcategoryQuery.Subcategory {
        var typename: String? = null
        while (true) {
            // Any selectName result other than 0 ends the loop, and whatever the loop passed over
            // is read again after the rewind.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        reader.rewind()
        val containingSubcategoryFields = NamedIconAdapter.fromJson(reader, customScalarAdapters)
        // typename!! throws if __typename was absent, and any exception from NamedIconAdapter
        // propagates before this point.
        return FindContainingSubcategoryQuery.Subcategory(
            __typename = typename!!,
            containingSubcategoryFields = containingSubcategoryFields
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.Subcategory,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No beginning or end of an object is written here, so both writes land in the object the
        // caller opened.
        NamedIconAdapter.toJson(writer, customScalarAdapters, value.containingSubcategoryFields)
    }
}
