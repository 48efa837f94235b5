/*
 * Serializes the variables of GetLorviRenTagListQuery, writing id as a string and preview as a
 * boolean, and refuses to deserialize them.
 */
package app.graphql.adapter

import app.query.GetLorviRenTagListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object PreviewInputAdapter2 : Adapter<GetLorviRenTagListQuery> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetLorviRenTagListQuery {
        // Every call throws, so this adapter is only usable in the writing direction.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetLorviRenTagListQuery) {
        // Fields go into an object opened by the caller, because this adapter writes no beginning
        // or end of an object itself.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
