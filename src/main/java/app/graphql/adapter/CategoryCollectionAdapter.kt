package app.graphql.adapter

import app.query.GetCategoriesQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Handles GetCategoriesData, whose single "categoryCollection" field may be null.
 */
internal class CategoryCollectionAdapter private constructor() : b_2<GetCategoriesQuery.GetCategoriesData> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoriesQuery.GetCategoriesData {
        var p0: GetCategoriesQuery.CategoriesCollection? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                // Index 0 is "categoryCollection"; any other result stops reading, and a repeated
                // key overwrites p0.
                0 -> p0 = d_2.b(d_2.d(CategoryItemsAdapter.instance)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetCategoriesQuery.GetCategoriesData(categoryCollection = p0)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoriesQuery.GetCategoriesData) {
        writer.u("categoryCollection")
        // Mirrors the read chain, so a change to one side must be made on the other too.
        d_2.b(d_2.d(CategoryItemsAdapter.instance)).b(writer, customScalarAdapters, value.categoryCollection)
    }

    companion object {
        internal val instance = CategoryCollectionAdapter()
        private val responseKeys = listOf("categoryCollection")
    }
}
