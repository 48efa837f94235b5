/*
 * Serializes the variables of CategorySelviRexQuery as three named JSON values: categoryID,
 * preview and contentLimit. This adapter only writes; reading a query back from JSON is rejected.
 */
package app.graphql.adapter

import app.query.CategorySelviRexQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CategoryInputAdapter : Adapter<CategorySelviRexQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): CategorySelviRexQuery {
        // Any read fails at once with IllegalStateException, before anything is consumed from the
        // reader.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: CategorySelviRexQuery
    ) {
        // Each value goes through the non-null scalar adapter for its type, in a fixed order. No
        // beginObject or endObject is written here, so the caller must already have the variables
        // object open.
        writer.name("categoryID")
        StringAdapter.toJson(writer, customScalarAdapters, value.categoryID)
        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    }
}
