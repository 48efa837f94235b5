package app.graphql.adapter

import app.query.GetAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Serializes the GetAudioListQuery variables and only supports writing.
 */
internal class PreviewInputAdapter private constructor() : b_2<GetAudioListQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetAudioListQuery {
        // Always throws, because variables are never parsed from a response.
        throw IllegalStateException("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAudioListQuery) {
        // Writes id, preview and contentLimit in this fixed order.
        writer.u("id")
        d_2.a.b(writer, customScalarAdapters, value.id)

        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)

        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)
    }

    companion object {
        internal val instance = PreviewInputAdapter()
    }
}
