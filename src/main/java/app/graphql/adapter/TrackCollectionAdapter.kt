/*
 * Maps the top-level Data of FindContainingChannelQuery, which holds a single optional
 * trackCollection object read and written through ThisTrackAdapter. A missing or null
 * trackCollection yields Data with a null field.
 */
package app.graphql.adapter

import app.query.FindContainingChannelQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TrackCollectionAdapter : Adapter<FindContainingChannelQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FindContainingChannelQuery.Data {
        var _trackCollection: FindContainingChannelQuery.TrackCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // nullable() returns null on a JSON null. Otherwise obj() wraps ThisTrackAdapter
                // in beginObject and endObject without buffering.
                0 -> _trackCollection =
                    ThisTrackAdapter.obj().nullable().fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // No !! is applied, so an absent key leaves trackCollection null rather than throwing.
        return FindContainingChannelQuery.Data(
            trackCollection = _trackCollection,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingChannelQuery.Data,
    ) {
        writer.name("trackCollection")
        // A null trackCollection is written as JSON null.
        ThisTrackAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.trackCollection)
    }

    private val RESPONSE_NAMES = listOf("trackCollection")
}
