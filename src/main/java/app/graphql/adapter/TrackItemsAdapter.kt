package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Maps the single "trackItems" key of GetContentByHatchIdQuery.TrackCollection, building each
 * element with TrackItemAdapter.
 */
object TrackItemsAdapter : b_2<GetContentByHatchIdQuery.TrackCollection> {
    private val RESPONSE_NAMES = listOf(
        "trackItems"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentByHatchIdQuery.TrackCollection {
        var trackItems: List<GetContentByHatchIdQuery.TrackItem?>? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> trackItems = d_2.a(d_2.b(d_2.c(TrackItemAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // trackItems!! throws when the loop ended without reading "trackItems".
        return GetContentByHatchIdQuery.TrackCollection(
            trackItems = trackItems!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentByHatchIdQuery.TrackCollection) {
        writer.u("trackItems")
        // This mirrors the read chain in a, including the flag true, so the two must change
        // together.
        d_2.a(d_2.b(d_2.c(TrackItemAdapter, true))).b(writer, customScalarAdapters, value.trackItems)
    }
}
