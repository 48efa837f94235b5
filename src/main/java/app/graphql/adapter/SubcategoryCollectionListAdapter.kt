package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * ParentSubcategories3 wraps one optional subcategoryCollection, decoded through
 * CategorySubcategoriesAdapter.
 */
object SubcategoryCollectionListAdapter : b_2<FindContainingSubcategoryQuery.ParentSubcategories3> {
    private val RESPONSE_FIELDS = listOf("subcategoryCollection")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): FindContainingSubcategoryQuery.ParentSubcategories3 {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection3? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // There is no !! after the loop. A missing key leaves subcategoryCollection null
                // and the result is built anyway.
                0 -> subcategoryCollection =
                    d_2.b(d_2.c(CategorySubcategoriesAdapter, false)).a(
                        reader, customScalarAdapters
                    )
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories3(subcategoryCollection)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingSubcategoryQuery.ParentSubcategories3
    ) {
        // The key is written unconditionally, even for null, so a() accepts the output.
        writer.u("subcategoryCollection")
        d_2.b(d_2.c(CategorySubcategoriesAdapter, false)).b(
            writer, customScalarAdapters, value.subcategoryCollection
        )
    }
}
