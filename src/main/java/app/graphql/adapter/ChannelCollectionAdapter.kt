package app.graphql.adapter

import app.query.FindContainingChannelQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * ParentChannels with one optional key; channelCollection stays null when "channelCollection"
 * never appears before the loop stops.
 */
object ChannelCollectionAdapter : b_2<FindContainingChannelQuery.ParentChannels> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "channelCollection"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingChannelQuery.ParentChannels {
        var _channelCollection: FindContainingChannelQuery.ChannelCollection? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _channelCollection = d_2.b(d_2.c(ItemsAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingChannelQuery.ParentChannels(
            channelCollection = _channelCollection
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingChannelQuery.ParentChannels) {
        writer.u("channelCollection")
        // Uses the same adapter chain through ItemsAdapter as a, so written output reads back
        // through a.
        d_2.b(d_2.c(ItemsAdapter, false)).b(writer, customScalarAdapters, value.channelCollection)
    }
}
