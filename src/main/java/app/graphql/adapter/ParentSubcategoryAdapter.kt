package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads the one key "parentSubcategories" of a Color2 entry.
 */
object ParentSubcategoryAdapter : b_2<FindContainingSubcategoryQuery.Color2> {
    private val RESPONSE_NAMES = listOf(
        "parentSubcategories"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingSubcategoryQuery.Color2 {
        var parentSubcategories: FindContainingSubcategoryQuery.ParentSubcategories3? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> parentSubcategories = d_2.b(d_2.c(SubcategoryCollectionListAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // There is no !! here, unlike the list adapters: Color2 is still built, with null, when
        // the key is absent.
        return FindContainingSubcategoryQuery.Color2(
            parentSubcategories = parentSubcategories
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingSubcategoryQuery.Color2) {
        writer.u("parentSubcategories")
        // The flag false must match the read in a, or the written shape differs from what a
        // expects.
        d_2.b(d_2.c(SubcategoryCollectionListAdapter, false)).b(writer, customScalarAdapters, value.parentSubcategories)
    }
}
