package app.graphql.adapter

import app.query.FindContainingChannelQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds ChannelCollection. TypedNodeAdapter parses each element of items.
 */
object ItemsAdapter : b_2<FindContainingChannelQuery.ChannelCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            FindContainingChannelQuery.ChannelCollection {
        var _items: List<FindContainingChannelQuery.Item?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _items =
                    d_2.a(d_2.b(d_2.c(TypedNodeAdapter, true))).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // items!! throws NullPointerException when the field was never read. Elements may be null,
        // as the type is List<Item?>.
        return FindContainingChannelQuery.ChannelCollection(
            items = _items!!,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingChannelQuery.ChannelCollection,
    ) {
        // This key must match the RESPONSE_NAMES entry.
        writer.u("items")
        d_2.a(d_2.b(d_2.c(TypedNodeAdapter, true))).b(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
