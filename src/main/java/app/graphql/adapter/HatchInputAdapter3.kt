/*
 * Writes the variables of GetContentByHatchIdQuery (hatchId, contentLimit and preview) as fields
 * of an object the caller has opened. Decoding this type is refused.
 */
package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object HatchInputAdapter3 : Adapter<GetContentByHatchIdQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentByHatchIdQuery {
      // error() throws IllegalStateException, so this adapter cannot be used to read a response.
      error("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentByHatchIdQuery) {
            writer.name("hatchId")
            // hatchId uses the same adapter, IntAdapter, as contentLimit below.
            IntAdapter.toJson(writer, customScalarAdapters, value.hatchId)


            writer.name("contentLimit")
            IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)

            writer.name("preview")
            // All three values go through non-null adapters, so none of these keys is ever written
            // as null.
            BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
