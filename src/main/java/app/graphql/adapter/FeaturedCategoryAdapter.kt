package app.graphql.adapter

import app.library2.EntryFieldsAdapter
import app.query.CategorySelviRexQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Holds a category: __typename, an optional selviRex, and the fields that EntryFieldsAdapter
 * reads from the same reader.
 */
object FeaturedCategoryAdapter : b_2<CategorySelviRexQuery.Category> {
    /**
     * The order must match the when branches: 0 is "__typename" and 1 is "selviRex".
     */
    private val RESPONSE_NAMES = listOf(
        "__typename",
        "selviRex"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): CategorySelviRexQuery.Category {
        var __typename: String? = null

        var selviRex: CategorySelviRexQuery.SelviRex? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> __typename = d_2.a.a(reader, customScalarAdapters)
                1 -> selviRex = d_2.b(d_2.c(TypedMetaAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        // Runs only after the loop has ended, which happens on any result other than 0 or 1.
        val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)

        // __typename!! throws if absent; selviRex may be null.
        return CategorySelviRexQuery.Category(
            __typename = __typename!!,
            selviRex = selviRex,
            entryFields =  entryFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: CategorySelviRexQuery.Category) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)

        writer.u("selviRex")
        d_2.b(d_2.c(TypedMetaAdapter, true)).b(writer, customScalarAdapters, value.selviRex)

        // Called with no key name, after the two named fields.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)

    }
}
