package app.graphql.adapter

import app.library2.EntryAdapter
import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object SeriesWithFragmentAdapter : b_2<GetCategoryDataQuery.Item6> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoryDataQuery.Item6 {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        // Stored as libraryTrackFields although it comes from EntryAdapter; b writes it back
        // through the same adapter.
        val libraryTrackFields = EntryAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if __typename was never read.
        return GetCategoryDataQuery.Item6(
            typename = _typename!!,
            libraryTrackFields = libraryTrackFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoryDataQuery.Item6) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        EntryAdapter.b(writer, customScalarAdapters, value.libraryTrackFields)
    }
}
