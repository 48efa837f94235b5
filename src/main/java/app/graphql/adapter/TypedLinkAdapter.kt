package app.graphql.adapter

import app.library2.SeriesFieldsAdapter
import app.query.GetContentQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * A Color2 is its __typename plus color fields from SeriesFieldsAdapter, both read from one
 * object.
 */
object TypedLinkAdapter : b_2<GetContentQuery.Color2> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetContentQuery.Color2 {
        var typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // Index 0 is __typename. Any other result ends the loop.
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.j()
        val colorFields = SeriesFieldsAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if __typename was never read.
        return GetContentQuery.Color2(typename!!, colorFields)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetContentQuery.Color2
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment fields follow __typename in the same object, mirroring the read order.
        SeriesFieldsAdapter.b(writer, customScalarAdapters, value.colorFields)
    }
}
