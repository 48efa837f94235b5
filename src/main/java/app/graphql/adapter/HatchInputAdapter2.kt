package app.graphql.adapter

import app.query.FindContainingChannelQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Writes FindContainingChannelQuery variables. a() always throws IllegalStateException, so this
 * adapter cannot parse a response.
 */
object HatchInputAdapter2 : b_2<FindContainingChannelQuery> {
  override fun a(reader: f_2, customScalarAdapters: z_2):
      FindContainingChannelQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: FindContainingChannelQuery) {
    // hatchId and both limits share one value writer. preview uses another.
    writer.u("hatchId")
    d_2.b.b(writer, customScalarAdapters, value.hatchId)
    writer.u("contentLimit")
    d_2.b.b(writer, customScalarAdapters, value.contentLimit)
    writer.u("linkingParentLimit")
    d_2.b.b(writer, customScalarAdapters, value.linkingParentLimit)
    writer.u("preview")
    d_2.f.b(writer, customScalarAdapters, value.preview)
  }
}
