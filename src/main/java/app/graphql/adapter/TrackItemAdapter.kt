package app.graphql.adapter

import app.library2.HatchItemAdapter
import app.query.GetContentByHatchIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * A track item is its __typename plus the fields that HatchItemAdapter reads from the same object.
 */
object TrackItemAdapter : b_2<GetContentByHatchIdQuery.TrackItem> {
    private val RESPONSE_NAMES = listOf(
        "__typename"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentByHatchIdQuery.TrackItem {
        var __typename: String? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> __typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        // This must come after the loop, which keeps only __typename and breaks on any result
        // other than 0.
        val trackFields = HatchItemAdapter.a(reader, customScalarAdapters)

        // __typename!! throws when the key was never read.
        return GetContentByHatchIdQuery.TrackItem(
            __typename = __typename!!,
            trackFields = trackFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentByHatchIdQuery.TrackItem) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)

        // Written with no key name of its own, directly after __typename.
        HatchItemAdapter.b(writer, customScalarAdapters, value.trackFields)
    }
}
