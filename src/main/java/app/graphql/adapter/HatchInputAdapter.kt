package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Write-only. Writes hatchId, linkingParentLimit and preview from the query object.
 */
object HatchInputAdapter : b_2<FindContainingSubcategoryQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            FindContainingSubcategoryQuery {
        // Always throws IllegalStateException.
        error("Input type used in output position")
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingSubcategoryQuery,
    ) {
        writer.u("hatchId")
        d_2.b.b(writer, customScalarAdapters, value.hatchId)
        writer.u("linkingParentLimit")
        d_2.b.b(writer, customScalarAdapters, value.linkingParentLimit)
        // The key "preview" comes from isPreview, so the key and the property name differ.
        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.isPreview)
    }
}
