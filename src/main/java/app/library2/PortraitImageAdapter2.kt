package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Same shape as MediaImageAdapter but builds LibraryTrackFields.PortraitImage; a missing url stays
 * null.
 */
public object PortraitImageAdapter2 : b_2<LibraryTrackFields.PortraitImage> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      LibraryTrackFields.PortraitImage {
    var url: String? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> url = d_2.i.a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return LibraryTrackFields.PortraitImage(
      url = url
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: LibraryTrackFields.PortraitImage
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
