package app.graphql.adapter

import app.library2.SelviRexAdapter
import app.query.CategorySelviRexQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * A SelviRex is its __typename plus the banner fragment fields, both taken from the same
 * response object.
 */
object TypedMetaAdapter : b_2<CategorySelviRexQuery.SelviRex> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): CategorySelviRexQuery.SelviRex {
        var typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // Index 0 is __typename, the only listed name. Any other result ends the loop.
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.j()
        val selviRexFields = SelviRexAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if the response omitted __typename.
        return CategorySelviRexQuery.SelviRex(typename!!, selviRexFields)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: CategorySelviRexQuery.SelviRex
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment fields follow __typename in the same object, matching the read order in
        // a().
        SelviRexAdapter.b(writer, customScalarAdapters, value.selviRexFields)
    }
}
