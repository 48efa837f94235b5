package app.graphql.adapter

import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Maps the single "items" key of TracksCollection to a list of SeriesWithFragment values.
 */
object FeedItemsAdapter : b_2<GetCategoryDataQuery.TracksCollection> {
    private val RESPONSE_NAMES = listOf(
        "items"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoryDataQuery.TracksCollection {
        var items: List<SeriesWithFragment?>? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> items = d_2.a(d_2.b(d_2.c(SeriesWithFragmentAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // items!! throws when the loop ended without reading "items".
        return GetCategoryDataQuery.TracksCollection(
            items = items!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoryDataQuery.TracksCollection) {
        writer.u("items")
        // This mirrors the read chain in a, including the flag true.
        d_2.a(d_2.b(d_2.c(SeriesWithFragmentAdapter, true))).b(writer, customScalarAdapters, value.items)
    }
}
