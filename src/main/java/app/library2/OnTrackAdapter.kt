package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes the url object nested in track fields
 */
object OnTrackAdapter : b_2<TrackFields.ThumbnailImage> {
  private val RESPONSE_NAMES: List<String> = listOf(
    "url"
  )

  override fun a(reader: f_2, customScalarAdapters: z_2): TrackFields.ThumbnailImage {
    var url: String? = null
    while (true) {
      // Only index 0, the position of "url" in RESPONSE_NAMES, is read; any other result ends the
      // loop, leaving url null if it never arrived.
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> url = d_2.i.a(reader, customScalarAdapters)
        else -> break
      }
    }
    return TrackFields.ThumbnailImage(
      url = url
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: TrackFields.ThumbnailImage
  ) {
    writer.u("url")
    d_2.i.b(writer, customScalarAdapters, value.url)
  }
}
