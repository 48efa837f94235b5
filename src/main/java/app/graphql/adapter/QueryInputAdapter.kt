/*
 * Writes the variables of GetAudioLightComboListQuery (id, limit, skip and preview) as named JSON
 * values. Reading them back is not supported and throws.
 */
package app.graphql.adapter

import app.query.GetAudioLightComboListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object QueryInputAdapter : Adapter<GetAudioLightComboListQuery> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetAudioLightComboListQuery {
        // Fails before touching the reader, so a caller gets an IllegalStateException rather than
        // partly read data.
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetAudioLightComboListQuery
    ) {
        // Each value goes through a non-null scalar adapter in this fixed order. No beginObject or
        // endObject is written here, so the caller must already have the variables object open.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("limit")
        IntAdapter.toJson(writer, customScalarAdapters, value.limit)
        writer.name("skip")
        IntAdapter.toJson(writer, customScalarAdapters, value.skip)
        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
