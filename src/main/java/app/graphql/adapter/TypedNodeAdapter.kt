package app.graphql.adapter

import app.library2.HatchAdapter2
import app.query.FindContainingChannelQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads __typename, then passes the same reader to HatchAdapter2, whose result is stored as
 * channelFieldsWithTracks.
 */
object TypedNodeAdapter : b_2<FindContainingChannelQuery.Item> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            FindContainingChannelQuery.Item {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Called after the loop ends and before the fragment read. Keep it between those steps.
        reader.j()
        val channelFieldsWithTracks = HatchAdapter2.a(reader, customScalarAdapters)
        // _typename!! throws NullPointerException when branch 0 never ran, so __typename is
        // required.
        return FindContainingChannelQuery.Item(
            __typename = _typename!!,
            channelFieldsWithTracks = channelFieldsWithTracks,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingChannelQuery.Item,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // No key precedes the fragment output, unlike __typename.
        HatchAdapter2.b(writer, customScalarAdapters, value.channelFieldsWithTracks)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
