/*
 * Serializes the variables of GetContentQuery as id, contentLimit and preview, in that order. It
 * only writes, so fromJson throws IllegalStateException on every call.
 */
package app.graphql.adapter

import app.query.GetContentQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class IdPreviewInputAdapter2 private constructor() : Adapter<GetContentQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentQuery {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Writes name and value pairs only, so the caller must already have opened a JSON object. The
     * plain String, Int and Boolean adapters take non-null values, so all three properties must be
     * set.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentQuery) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)

        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }

    companion object {
        internal val instance = IdPreviewInputAdapter2()
    }
}
