package app.graphql.adapter

import app.query.GetAudioLightComboListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Serializes only the query's variables. A query object is never read back from a response.
 */
object QueryInputAdapter : b_2<GetAudioLightComboListQuery> {
    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetAudioLightComboListQuery {
        // Always throws: this adapter supports writing only.
        throw IllegalStateException("Input type used in output position")
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetAudioLightComboListQuery
    ) {
        // Variables are written in the fixed order id, limit, skip, preview.
        writer.u("id")
        d_2.a.b(writer, customScalarAdapters, value.id)
        writer.u("limit")
        d_2.b.b(writer, customScalarAdapters, value.limit)
        writer.u("skip")
        d_2.b.b(writer, customScalarAdapters, value.skip)
        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)
    }
}
