package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Handles ParentSubcategories, whose only field "subcategoryCollection" may be null.
 */
internal class SubcategoryCollectionAdapter2 private constructor() : b_2<FindContainingSubcategoryQuery.ParentSubcategories> {
    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingSubcategoryQuery.ParentSubcategories {
        var p0: FindContainingSubcategoryQuery.SubcategoryCollection? = null
        while (true) {
            // The returned index points into responseKeys, so the key list and the when branches
            // must stay aligned; any other result stops reading.
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.b(d_2.d(ChildCategoriesAdapter)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return FindContainingSubcategoryQuery.ParentSubcategories(subcategoryCollection = p0)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingSubcategoryQuery.ParentSubcategories) {
        writer.u("subcategoryCollection")
        // Uses the same adapter chain as the read side, so both directions agree on shape.
        d_2.b(d_2.d(ChildCategoriesAdapter)).b(writer, customScalarAdapters, value.subcategoryCollection)
    }

    companion object {
        internal val instance = SubcategoryCollectionAdapter2()
        private val responseKeys = listOf("subcategoryCollection")
    }
}
