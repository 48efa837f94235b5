/*
 * Converts the Track object of GetContentQuery into its __typename plus the fields
 * HatchItemAdapter reads into trackFields. Reading takes __typename by key, rewinds the reader,
 * and lets HatchItemAdapter parse the same object from its start. Writing emits __typename and
 * then the fragment's fields into the same open object.
 */
package app.graphql.adapter

import app.library2.HatchItemAdapter
import app.query.GetContentQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class TypedObjectAdapter private constructor() : Adapter<GetContentQuery.Track> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentQuery.Track {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        val trackFields = HatchItemAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename leaves null, and __typename!! throws NullPointerException. rewind()
        // needs a reader able to return to the start of the current object.
        return GetContentQuery.Track(__typename = __typename!!, trackFields = trackFields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentQuery.Track) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        HatchItemAdapter.toJson(writer, customScalarAdapters, value.trackFields)
    }

    companion object {
        internal val instance = TypedObjectAdapter()
        private val responseKeys = listOf("__typename")
    }
}
