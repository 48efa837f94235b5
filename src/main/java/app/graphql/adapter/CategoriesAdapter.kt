package app.graphql.adapter

import app.query.GetAppViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object CategoriesAdapter : b_2<GetAppViewQuery.CategoriesCollection> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "categories"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetAppViewQuery.CategoriesCollection {
        var _categories: List<GetAppViewQuery.Category>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _categories = d_2.a(d_2.b(d_2.c(CategoryWithFragmentAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Unlike the nullable fields elsewhere, this list is required: a missing "categories"
        // throws NullPointerException.
        return GetAppViewQuery.CategoriesCollection(
            categories = _categories!!
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAppViewQuery.CategoriesCollection) {
        writer.u("categories")
        // Same adapter chain as a; changing one without the other breaks the round trip.
        d_2.a(d_2.b(d_2.c(CategoryWithFragmentAdapter, true))).b(writer, customScalarAdapters, value.categories)
    }
}
