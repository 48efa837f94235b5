package app.graphql.adapter

import app.query.GetDefaultQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Write-only. Writes id, contentLimit and preview from GetDefaultQuery.
 */
object IdPreviewInputAdapter : b_2<GetDefaultQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetDefaultQuery {
        // Always throws IllegalStateException.
        error("Input type used in output position")
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetDefaultQuery,
    ) {
        // The key "id" is taken from queryId, so renaming the property leaves the key unchanged.
        writer.u("id")
        d_2.a.b(writer, customScalarAdapters, value.queryId)
        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)
        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)
    }
}
