package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds FindContainingSubcategoryQuery.Track. TracksAdapter uses this adapter for each element of
 * its tracks list.
 */
object ParentSubcategoriesAdapter : b_2<FindContainingSubcategoryQuery.Track> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            FindContainingSubcategoryQuery.Track {
        var _parentSubcategories: FindContainingSubcategoryQuery.ParentSubcategories? = null
        while (true) {
            // Only result 0 is handled. Any other result ends the loop, so unmatched input is not
            // stored here.
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _parentSubcategories =
                    d_2.b(d_2.d(SubcategoryCollectionAdapter2, false, 1, null)).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // parentSubcategories stays null when branch 0 never ran, so a missing field gives a Track
        // with null instead of an error.
        return FindContainingSubcategoryQuery.Track(
            parentSubcategories = _parentSubcategories,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingSubcategoryQuery.Track,
    ) {
        // This key must stay equal to the RESPONSE_NAMES entry so that written output reads back
        // into the same field.
        writer.u("parentSubcategories")
        d_2.b(d_2.d(SubcategoryCollectionAdapter2, false, 1, null)).b(writer, customScalarAdapters, value.parentSubcategories)
    }

    private val RESPONSE_NAMES = listOf("parentSubcategories")
}
