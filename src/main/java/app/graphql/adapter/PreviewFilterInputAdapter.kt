/*
 * Serializes the variables of LightListQuery in the order id, preview, contentLimit. It only
 * writes, so fromJson throws IllegalStateException.
 */
package app.graphql.adapter

import app.query.LightListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class PreviewFilterInputAdapter private constructor() : Adapter<LightListQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LightListQuery {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * Only name and value pairs are written, so an object must already be open on the writer. Each
     * property passes through a non-null scalar adapter and must hold a value.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LightListQuery) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)

        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    }

    companion object {
        internal val instance = PreviewFilterInputAdapter()
    }
}
