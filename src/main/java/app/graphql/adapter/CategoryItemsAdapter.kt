package app.graphql.adapter

import app.query.GetCategoriesQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes the required "items" list, where each Subject element may be null.
 */
internal class CategoryItemsAdapter private constructor() : b_2<GetCategoriesQuery.CategoriesCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoriesQuery.CategoriesCollection {
        var p0: List<GetCategoriesQuery.Subject?>? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a(d_2.b(d_2.c(SubjectTypenameAdapter, true))).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Throws NullPointerException when "items" never appeared in the response.
        return GetCategoriesQuery.CategoriesCollection(items = p0!!)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoriesQuery.CategoriesCollection) {
        writer.u("items")
        // Must build the same adapter chain as the read side or the two directions diverge.
        d_2.a(d_2.b(d_2.c(SubjectTypenameAdapter, true))).b(writer, customScalarAdapters, value.items)
    }

    companion object {
        internal val instance = CategoryItemsAdapter()
        private val responseKeys = listOf("items")
    }
}
