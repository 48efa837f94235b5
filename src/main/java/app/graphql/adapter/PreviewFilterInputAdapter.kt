package app.graphql.adapter

import app.query.LightListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Serializes the LightListQuery variables and only supports writing.
 */
internal class PreviewFilterInputAdapter private constructor() : b_2<LightListQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2): LightListQuery {
        // Always throws, because variables never come from a response.
        throw IllegalStateException("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: LightListQuery) {
        // Fields are written in the order id, preview, contentLimit.
        writer.u("id")
        d_2.a.b(writer, customScalarAdapters, value.id)

        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)

        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)
    }

    companion object {
        internal val instance = PreviewFilterInputAdapter()
    }
}
