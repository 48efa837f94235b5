package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
/**
 * Parses an object whose only field is url.
 */
public object MediaUrlAdapter : b_2<SoundFields.PortraitImage> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      SoundFields.PortraitImage {
    var _url: String? = null
    while(true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // url is optional, so when absent the result keeps url null rather than throwing.
        0 -> _url = d_2.i.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return SoundFields.PortraitImage(
      url = _url
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: SoundFields.PortraitImage,
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
