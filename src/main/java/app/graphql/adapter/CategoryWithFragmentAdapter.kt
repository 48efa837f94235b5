package app.graphql.adapter

import app.library2.ChannelAdapter
import app.query.GetAppViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object CategoryWithFragmentAdapter : b_2<GetAppViewQuery.Category> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetAppViewQuery.Category {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        // Stored as categoryFields although it comes from ChannelAdapter; b writes it back through
        // the same adapter.
        val categoryFields = ChannelAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if __typename was never read.
        return GetAppViewQuery.Category(
            typename = _typename!!,
            categoryFields = categoryFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAppViewQuery.Category) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        ChannelAdapter.b(writer, customScalarAdapters, value.categoryFields)
    }
}
