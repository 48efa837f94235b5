package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * ParentSubcategories2 wraps one optional subcategoryCollection, decoded through
 * SubcategoryListAdapter2.
 */
object SubcategoryListAdapter : b_2<FindContainingSubcategoryQuery.ParentSubcategories2> {
    private val RESPONSE_FIELDS = listOf("subcategoryCollection")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): FindContainingSubcategoryQuery.ParentSubcategories2 {
        var subcategoryCollection: FindContainingSubcategoryQuery.SubcategoryCollection2? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // There is no !! here. If the key is missing, subcategoryCollection stays null and
                // ParentSubcategories2 is built with null.
                0 -> subcategoryCollection =
                    d_2.b(d_2.c(SubcategoryListAdapter2, false)).a(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories2(
            subcategoryCollection
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingSubcategoryQuery.ParentSubcategories2
    ) {
        // The key is always written, even for a null collection, which a() reads back as null.
        writer.u("subcategoryCollection")
        d_2.b(d_2.c(SubcategoryListAdapter2, false)).b(
            writer,
            customScalarAdapters,
            value.subcategoryCollection
        )
    }
}
