package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * One optional key: an object without url yields Image(url = null) instead of failing.
 */
public object MediaImageAdapter : b_2<TrackFields.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      TrackFields.Image {
    var url: String? = null
    // Ends on the first result other than 0.
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> url = d_2.i.a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return TrackFields.Image(
      url = url
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: TrackFields.Image
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
