package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object UrlImageAdapter : b_2<ThemeFields.Image> {
  private val FIELD_NAMES: List<String> = listOf("url")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      ThemeFields.Image {
    var url: String? = null
    // Only url is collected; if it never appears, the Image is built with a null url.
    while (reader.v1(FIELD_NAMES) == 0) {
      url = d_2.i.a(reader, customScalarAdapters)
    }
    return ThemeFields.Image(url)
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ThemeFields.Image
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
