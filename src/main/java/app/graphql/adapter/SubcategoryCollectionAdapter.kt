package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * ParentSubcategories1 wraps one optional subcategoryCollection, decoded through
 * TopSubListAdapter.
 */
object SubcategoryCollectionAdapter : b_2<FindContainingSubcategoryQuery.ParentSubcategories1> {
    private val RESPONSE_FIELDS = listOf("subcategoryCollection")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): FindContainingSubcategoryQuery.ParentSubcategories1 {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection1? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // There is no !! here. A missing key leaves subcategoryCollection null and the
                // result is still built.
                0 -> subcategoryCollection =
                    d_2.b(d_2.c(TopSubListAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories1(
            subcategoryCollection
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingSubcategoryQuery.ParentSubcategories1
    ) {
        // The key is written unconditionally, including when the collection is null. This matches
        // what a() accepts back.
        writer.u("subcategoryCollection")
        d_2.b(d_2.c(TopSubListAdapter, false)).b(
            writer,
            customScalarAdapters,
            value.subcategoryCollection
        )
    }
}
