/*
 * Serializes the variables of GetAudioListQuery as id, preview and contentLimit, in that order. It
 * cannot read: any call to fromJson throws IllegalStateException.
 */
package app.graphql.adapter

import app.query.GetAudioListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class PreviewInputAdapter private constructor() : Adapter<GetAudioListQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAudioListQuery {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * The writer must already be inside an open object, because only keys and values are emitted
     * here. The String, Boolean and Int adapters accept non-null values only, so every property
     * needs a value.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAudioListQuery) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)

        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
    }

    companion object {
        internal val instance = PreviewInputAdapter()
    }
}
