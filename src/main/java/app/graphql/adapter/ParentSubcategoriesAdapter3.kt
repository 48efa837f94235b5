package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Handles a Sound2 whose only field, "parentSubcategories", may be null.
 */
internal class ParentSubcategoriesAdapter3 private constructor() : b_2<FindContainingSubcategoryQuery.Sound2> {
    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingSubcategoryQuery.Sound2 {
        var p0: FindContainingSubcategoryQuery.ParentSubcategories2? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                // Index 0 is "parentSubcategories"; any other value ends the loop, and a later
                // duplicate overwrites p0.
                0 -> p0 = d_2.b(d_2.d(SubcategoryListAdapter)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.Sound2(parentSubcategories = p0)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingSubcategoryQuery.Sound2) {
        writer.u("parentSubcategories")
        // Mirrors the read chain, so a change to one side must be made on the other too.
        d_2.b(d_2.d(SubcategoryListAdapter)).b(writer, customScalarAdapters, value.parentSubcategories)
    }

    companion object {
        internal val instance = ParentSubcategoriesAdapter3()
        private val responseKeys = listOf("parentSubcategories")
    }
}
