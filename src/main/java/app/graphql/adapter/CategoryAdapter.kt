package app.graphql.adapter

import app.query.CategorySelviRexQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * The top-level Data of CategorySelviRexQuery, with its one key "category".
 */
object CategoryAdapter : b_2<CategorySelviRexQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "category"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): CategorySelviRexQuery.Data {
        var category: CategorySelviRexQuery.Category? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> category = d_2.b(d_2.c(FeaturedCategoryAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // category stays null when the key is absent; there is no !! here.
        return CategorySelviRexQuery.Data(
            category = category
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: CategorySelviRexQuery.Data) {
        writer.u("category")
        // This matches the read chain in a, including the flag true.
        d_2.b(d_2.c(FeaturedCategoryAdapter, true)).b(writer, customScalarAdapters, value.category)
    }
}
