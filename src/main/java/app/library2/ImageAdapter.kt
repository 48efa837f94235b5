package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ImageAdapter : b_2<ImageFields.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  /**
   * url is optional. If it is absent it stays null and no error is raised, unlike in the typename
   * adapters.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): ImageFields.Image {
    var url: String? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> url = d_2.i.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return ImageFields.Image(
      url = url
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ImageFields.Image
  ) {
    // The url key is written whether or not value.url is null.
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
