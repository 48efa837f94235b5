package app.graphql.adapter

import app.query.FindContainingChannelQuery.ChannelWithParents
import app.query.FindContainingChannelQuery.TrackCollection
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads the "thisTrack" list of FindContainingChannelQuery; each element is handled by
 * ChannelWithParentsAdapter and may itself be null.
 */
object ThisTrackAdapter : b_2<TrackCollection> {
    private val RESPONSE_NAMES = listOf("thisTrack")

    /**
     * Any index other than 0 ends the loop. If "thisTrack" arrives twice, the later value
     * overwrites the earlier one.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): TrackCollection {
        var _thisTrack: List<ChannelWithParents?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _thisTrack = d_2.a(d_2.b(d_2.c(ChannelWithParentsAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // The `!!` throws NullPointerException when "thisTrack" was never read. An empty list is
        // accepted.
        return TrackCollection(
            thisTrack = _thisTrack!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: TrackCollection) {
        writer.u("thisTrack")
        d_2.a(d_2.b(d_2.c(ChannelWithParentsAdapter, true))).b(writer, customScalarAdapters, value.thisTrack)
    }
}
