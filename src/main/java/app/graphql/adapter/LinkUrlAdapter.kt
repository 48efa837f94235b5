package app.graphql.adapter

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2
import app.query.GetCategoryDataQuery

public object LinkUrlAdapter: b_2<GetCategoryDataQuery.Icon> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      GetCategoryDataQuery.Icon {
    // Stays null when "url" is absent; Icon takes a null url, so a missing key is not an error.
    var url: String? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> url = d_2.i.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetCategoryDataQuery.Icon(
      url = url
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: GetCategoryDataQuery.Icon,
  ) {
    writer.u("url")
    
    // Written under the same key that RESPONSE_NAMES lists for reading.
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
