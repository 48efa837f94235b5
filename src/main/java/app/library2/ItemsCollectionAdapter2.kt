package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

internal object ItemsCollectionAdapter2 : b_2<ChannelFieldsWithTracks.AdditionalPhotosCollection> {
  private val RESPONSE_FIELDS: List<String> = listOf("items")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      ChannelFieldsWithTracks.AdditionalPhotosCollection {
    // items is required, so a missing key makes items!! throw NullPointerException. Elements may
    // still be null, as List<ImageData?> allows.
    var items: List<ImageData?>? = null
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> items = d_2.a(d_2.b(d_2.c(UrlAdapter2))).a(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return ChannelFieldsWithTracks.AdditionalPhotosCollection(
      items = items!!
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: ChannelFieldsWithTracks.AdditionalPhotosCollection
  ) {
    writer.u("items")
    // Keep this adapter chain identical to the one used when reading, or the two sides disagree on
    // shape.
    d_2.a(d_2.b(d_2.c(UrlAdapter2))).b(writer, customScalarAdapters,
        value.items)
  }
}
