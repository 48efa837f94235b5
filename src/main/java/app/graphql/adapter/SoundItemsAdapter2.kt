package app.graphql.adapter

import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Maps the single "items" key of GetCategoryDataQuery.TrackCollection to a list of TypedFragment
 * values.
 */
object SoundItemsAdapter2 : b_2<GetCategoryDataQuery.TrackCollection> {
    private val RESPONSE_NAMES = listOf(
        "items"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoryDataQuery.TrackCollection {
        var items: List<TypedFragment?>? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> items = d_2.a(d_2.b(d_2.c(TypedFragmentAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // items!! throws a NullPointerException when the loop ended without reading "items".
        return GetCategoryDataQuery.TrackCollection(
            items = items!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoryDataQuery.TrackCollection) {
        writer.u("items")
        // This is the same adapter chain as in a, so change both together.
        d_2.a(d_2.b(d_2.c(TypedFragmentAdapter, true))).b(writer, customScalarAdapters, value.items)
    }
}
