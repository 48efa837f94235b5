/*
 * Converts GetContentByHatchIdQuery.TrackCollection. Its one field, "trackItems", is a list of
 * nullable TrackItem objects, each handled by TrackItemAdapter.
 */
package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TrackItemsAdapter : Adapter<GetContentByHatchIdQuery.TrackCollection> {
    private val RESPONSE_NAMES = listOf(
        "trackItems"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentByHatchIdQuery.TrackCollection {
        var trackItems: List<GetContentByHatchIdQuery.TrackItem?>? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each element because TrackItemAdapter rewinds the reader to
                // read the item a second time; without buffering, that rewind could not go back.
                // Null elements stay null in the list.
                0 -> trackItems = TrackItemAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // trackItems!! throws when the key was absent.
        return GetContentByHatchIdQuery.TrackCollection(
            trackItems = trackItems!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentByHatchIdQuery.TrackCollection) {
        writer.name("trackItems")
        // Writing uses the same adapter chain as reading, so the items are written in the shape
        // they were read.
        TrackItemAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.trackItems)
    }
}
