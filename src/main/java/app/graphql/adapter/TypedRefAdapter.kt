package app.graphql.adapter

import app.library2.HatchAdapter2
import app.query.GetContentQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * A Channel is its __typename plus channel fields with tracks, both read from one object.
 */
object TypedRefAdapter : b_2<GetContentQuery.Channel> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetContentQuery.Channel {
        var typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // Index 0 is __typename. Any other result stops the loop.
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.j()
        val channelFieldsWithTracks = HatchAdapter2.a(reader, customScalarAdapters)
        // Fails with NullPointerException if __typename never appeared.
        return GetContentQuery.Channel(typename!!, channelFieldsWithTracks)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetContentQuery.Channel
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment fields are written after __typename into the same object that a() reads
        // back.
        HatchAdapter2.b(writer, customScalarAdapters, value.channelFieldsWithTracks)
    }
}
