package app.graphql.adapter

import app.query.GetContentQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Serializes the GetContentQuery variables and only supports writing.
 */
internal class IdPreviewInputAdapter2 private constructor() : b_2<GetContentQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentQuery {
        // Always throws, because variables are never parsed from a response.
        throw IllegalStateException("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentQuery) {
        // Writes id first, then contentLimit and preview.
        writer.u("id")
        d_2.a.b(writer, customScalarAdapters, value.id)

        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)

        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)
    }

    companion object {
        internal val instance = IdPreviewInputAdapter2()
    }
}
