package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

internal object UrlAdapter5 : b_2<FilterDetails.Image> {
  private val RESPONSE_FIELDS: List<String> = listOf("url")

  /**
   * url is the only field and may be absent. The result then holds a null url and nothing is
   * thrown.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): FilterDetails.Image {
    var url: String? = null
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> url = d_2.i.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return FilterDetails.Image(
      url = url
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: FilterDetails.Image
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
