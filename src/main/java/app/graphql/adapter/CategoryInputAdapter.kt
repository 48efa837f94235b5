package app.graphql.adapter

import app.query.CategorySelviRexQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Writes the banner query's variables. Reading is unsupported and always throws.
 */
object CategoryInputAdapter : b_2<CategorySelviRexQuery> {
    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): CategorySelviRexQuery {
        throw IllegalStateException("Input type used in output position")
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: CategorySelviRexQuery
    ) {
        // The wire name is "categoryID" while the property is categoryId. Renaming only one side
        // changes the request.
        writer.u("categoryID")
        d_2.a.b(writer, customScalarAdapters, value.categoryId)
        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)
        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)
    }
}
