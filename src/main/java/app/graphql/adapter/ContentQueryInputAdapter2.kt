/*
 * Writes the variables of SelviRexByIdQuery as three named JSON fields, id, preview and
 * contentLimit, in that order. Reading them back is refused.
 */
package app.graphql.adapter

import app.query.SelviRexByIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Only writes the variables of SelviRexByIdQuery; reading them is not supported.
 */
object ContentQueryInputAdapter2 : Adapter<SelviRexByIdQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelviRexByIdQuery {
      // error() throws IllegalStateException, so any attempt to decode this type from a response
      // fails at once.
      error("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SelviRexByIdQuery) {
            // Only names and values are written here; the caller must already have opened the
            // enclosing object. Each adapter takes a non-null value, so all three variables are
            // always present.
            writer.name("id")
            StringAdapter.toJson(writer, customScalarAdapters, value.id)

            writer.name("preview")
            BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)

            writer.name("contentLimit")
            IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    }
}
