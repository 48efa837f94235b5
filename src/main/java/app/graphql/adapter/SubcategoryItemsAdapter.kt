package app.graphql.adapter

import app.query.GetChannelsQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes the required "items" list of a ChannelCollection, where each Block may be null.
 */
internal class SubcategoryItemsAdapter private constructor() : b_2<GetChannelsQuery.ChannelCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetChannelsQuery.ChannelCollection {
        var p0: List<GetChannelsQuery.Block?>? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a(d_2.b(d_2.c(BlockTypenameAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws NullPointerException when "items" is absent from the response.
        return GetChannelsQuery.ChannelCollection(items = p0!!)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetChannelsQuery.ChannelCollection) {
        writer.u("items")
        // Must match the read side's adapter chain or the two directions diverge.
        d_2.a(d_2.b(d_2.c(BlockTypenameAdapter, true))).b(writer, customScalarAdapters, value.items)
    }

    companion object {
        internal val instance = SubcategoryItemsAdapter()
        private val responseKeys = listOf("items")
    }
}
