package app.graphql.adapter

import app.query.GetFeaturedAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Writes the query's variables only. Reading is unsupported, so a() always throws
 * IllegalStateException.
 */
object ContentRequestInputAdapter : b_2<GetFeaturedAudioListQuery> {
  override fun a(reader: f_2, customScalarAdapters: z_2): GetFeaturedAudioListQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: GetFeaturedAudioListQuery) {
    // On the wire the key is "id", but the value comes from queryId.
    writer.u("id")
    d_2.a.b(writer, customScalarAdapters, value.queryId)
    writer.u("preview")
    d_2.f.b(writer, customScalarAdapters, value.preview)
    writer.u("contentLimit")
    d_2.b.b(writer, customScalarAdapters, value.contentLimit)
  }
}
