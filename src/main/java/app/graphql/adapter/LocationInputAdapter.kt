package app.graphql.adapter

import app.query.GetAppViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Writes GetAppViewQuery variables. a() always throws IllegalStateException, so this adapter
 * cannot parse a response.
 */
object LocationInputAdapter : b_2<GetAppViewQuery> {
  override fun a(reader: f_2, customScalarAdapters: z_2):
      GetAppViewQuery {
    throw IllegalStateException("Input type used in output position")
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: GetAppViewQuery) {
    // location and deviceDevCode share one value writer, the two limits another, and preview a
    // third.
    writer.u("location")
    d_2.a.b(writer, customScalarAdapters, value.location)
    writer.u("deviceDevCode")
    d_2.a.b(writer, customScalarAdapters, value.deviceDevCode)
    writer.u("categoryLimit")
    d_2.b.b(writer, customScalarAdapters, value.categoryLimit)
    writer.u("contentLimit")
    d_2.b.b(writer, customScalarAdapters, value.contentLimit)
    writer.u("preview")
    d_2.f.b(writer, customScalarAdapters, value.preview)
  }
}
