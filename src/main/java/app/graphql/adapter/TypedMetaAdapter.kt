/*
 * Decodes CategorySelviRexQuery.SelviRex in two passes over one object: __typename first, then a
 * rewind and a full read by SelviRexAdapter. The reader passed in must support rewind, as one
 * buffered by an obj(true) wrapper does. On output, __typename is written before the fragment's
 * own fields, all inside the object the caller has opened.
 */
package app.graphql.adapter

import app.library2.SelviRexAdapter
import app.query.CategorySelviRexQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * A SelviRex is its __typename plus the banner fragment fields, both taken from the same
 * response object.
 */
object TypedMetaAdapter : Adapter<CategorySelviRexQuery.SelviRex> {
    /**
     * Only __typename is matched on the first pass; SelviRexAdapter handles every other field
     * after the rewind.
     */
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CategorySelviRexQuery.SelviRex {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // A result other than 0 stops the loop, whether or not __typename was found.
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.rewind()
        val selviRexFields = SelviRexAdapter.fromJson(reader, customScalarAdapters)
        // The !! throws NullPointerException if the object carried no __typename.
        return CategorySelviRexQuery.SelviRex(typename!!, selviRexFields)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategorySelviRexQuery.SelviRex
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment's fields are written flat after __typename, not under a nested name.
        SelviRexAdapter.toJson(writer, customScalarAdapters, value.selviRexFields)
    }
}
