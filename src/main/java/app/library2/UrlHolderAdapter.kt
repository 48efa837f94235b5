package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
/**
 * Same layout as MediaUrlAdapter but yields LibrarySoundFields.Image, so the two adapters cannot
 * be swapped.
 */
public object UrlHolderAdapter : b_2<LibrarySoundFields.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      LibrarySoundFields.Image {
    var _url: String? = null
    while(true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // url is optional, so a missing url leaves null instead of throwing.
        0 -> _url = d_2.i.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return LibrarySoundFields.Image(
      url = _url
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: LibrarySoundFields.Image,
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
