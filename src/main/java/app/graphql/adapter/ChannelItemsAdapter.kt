package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds ChannelCollection. NodeWithFragmentAdapter parses each element of channelItems.
 */
object ChannelItemsAdapter : b_2<GetContentByHatchIdQuery.ChannelCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetContentByHatchIdQuery.ChannelCollection {
        var _channelItems: List<GetContentByHatchIdQuery.ChannelItems?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _channelItems =
                    (d_2.a(d_2.b(d_2.c(NodeWithFragmentAdapter, true)))).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // channelItems!! throws NullPointerException when the field is absent. Elements may be
        // null, as the type is List<ChannelItems?>.
        return GetContentByHatchIdQuery.ChannelCollection(
            channelItems = _channelItems!!,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetContentByHatchIdQuery.ChannelCollection,
    ) {
        // This key must stay equal to the RESPONSE_NAMES entry so that output reads back.
        writer.u("channelItems")
        (d_2.a(d_2.b(d_2.c(NodeWithFragmentAdapter, true)))).b(writer, customScalarAdapters, value.channelItems)
    }

    private val RESPONSE_NAMES = listOf("channelItems")
}
