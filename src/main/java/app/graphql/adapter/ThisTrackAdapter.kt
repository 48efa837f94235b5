/*
 * Maps FindContainingChannelQuery's TrackCollection to and from JSON. It holds a required
 * "thisTrack" array of nullable ThisTrack objects, each handled by ChannelWithParentsAdapter in a
 * buffered obj(true) wrapper.
 */
package app.graphql.adapter

import app.query.FindContainingChannelQuery.ThisTrack
import app.query.FindContainingChannelQuery.TrackCollection
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ThisTrackAdapter : Adapter<TrackCollection> {
    private val RESPONSE_NAMES = listOf("thisTrack")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackCollection {
        var _thisTrack: List<ThisTrack?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Only index 0 is handled, so any other selectName result ends the loop. A
                // repeated "thisTrack" replaces the list read before it.
                0 -> _thisTrack = ChannelWithParentsAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the key never came, _thisTrack is null and the !! throws.
        return TrackCollection(
            thisTrack = _thisTrack!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TrackCollection) {
        writer.name("thisTrack")
        ChannelWithParentsAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.thisTrack)
    }
}
