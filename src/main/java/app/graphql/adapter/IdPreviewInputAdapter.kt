/*
 * Writes the variables of GetDefaultQuery (id, contentLimit and preview) as name/value pairs into
 * an object the caller has opened. Decoding always throws.
 */
package app.graphql.adapter

import app.query.GetDefaultQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object IdPreviewInputAdapter : Adapter<GetDefaultQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetDefaultQuery {
        // error() throws IllegalStateException, so this type cannot be read back from JSON.
        error("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetDefaultQuery,
    ) {
        // The keys come out in the fixed order id, contentLimit, preview, and each is followed by
        // its value from the matching scalar adapter.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
