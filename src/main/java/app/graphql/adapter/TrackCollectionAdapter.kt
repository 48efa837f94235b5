package app.graphql.adapter

import app.query.FindContainingChannelQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds FindContainingChannelQuery.Data. ThisTrackAdapter parses the trackCollection value.
 */
object TrackCollectionAdapter : b_2<FindContainingChannelQuery.Data> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            FindContainingChannelQuery.Data {
        var _trackCollection: FindContainingChannelQuery.TrackCollection? = null
        while (true) {
            // Only result 0 is handled. Any other result ends the loop.
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _trackCollection =
                    d_2.b(d_2.d(ThisTrackAdapter, false, 1, null)).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // trackCollection stays null when the field is absent, so a missing field gives Data with
        // null instead of an error.
        return FindContainingChannelQuery.Data(
            trackCollection = _trackCollection,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingChannelQuery.Data,
    ) {
        // This key must stay equal to the RESPONSE_NAMES entry.
        writer.u("trackCollection")
        d_2.b(d_2.d(ThisTrackAdapter, false, 1, null)).b(writer, customScalarAdapters, value.trackCollection)
    }

    private val RESPONSE_NAMES = listOf("trackCollection")
}
