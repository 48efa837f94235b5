package app.graphql.adapter

import app.library2.SeriesFieldsAdapter
import app.query.GetContentByIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ColorWithFragmentAdapter : b_2<GetContentByIdQuery.ColorItem> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentByIdQuery.ColorItem {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        // Stored as colorFields although it comes from SeriesFieldsAdapter; b writes it back
        // through the same adapter.
        val colorFields = SeriesFieldsAdapter.a(reader, customScalarAdapters)
        // A missing __typename throws NullPointerException here, after the fragment has been read.
        return GetContentByIdQuery.ColorItem(
            typename = _typename!!,
            colorFields = colorFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentByIdQuery.ColorItem) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        SeriesFieldsAdapter.b(writer, customScalarAdapters, value.colorFields)
    }
}
