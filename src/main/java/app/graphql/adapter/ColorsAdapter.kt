package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Maps the "colors" key to a list of Color2 entries, each read by ParentSubcategoryAdapter.
 */
object ColorsAdapter : b_2<FindContainingSubcategoryQuery.ColorCollection> {
    private val RESPONSE_NAMES = listOf(
        "colors"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingSubcategoryQuery.ColorCollection {
        var colors: List<FindContainingSubcategoryQuery.Color2?>? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> colors = d_2.a(d_2.b(d_2.c(ParentSubcategoryAdapter, false))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // colors!! throws when the loop ended without reading "colors".
        return FindContainingSubcategoryQuery.ColorCollection(
            colors = colors!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingSubcategoryQuery.ColorCollection) {
        writer.u("colors")
        // The flag false here must match the read in a.
        d_2.a(d_2.b(d_2.c(ParentSubcategoryAdapter, false))).b(writer, customScalarAdapters, value.colors)
    }
}
