/*
 * Writes the variables of FindContainingSubcategoryQuery as three name/value pairs: hatchId,
 * linkingParentLimit and preview. fromJson always throws, so this adapter can only serialize.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HatchInputAdapter : Adapter<FindContainingSubcategoryQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FindContainingSubcategoryQuery {
        // Throws IllegalStateException with this message on every call.
        error("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery,
    ) {
        // The caller must already have a JSON object open, because nothing here begins or ends
        // one. The keys are written in this order every time.
        writer.name("hatchId")
        IntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
        writer.name("linkingParentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.linkingParentLimit)
        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
