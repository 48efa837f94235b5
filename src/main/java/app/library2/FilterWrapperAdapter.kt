package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

internal object FilterWrapperAdapter : b_2<ContentDetails.OnChannel> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename")

  /**
   * Only __typename is read here. After reader.j(), HatchAdapter2 reads the whole object again. A
   * missing __typename makes typename!! throw NullPointerException.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): ContentDetails.OnChannel
      {
    var typename: String? = null
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.j()
    val channelFieldsWithTracks = HatchAdapter2.a(reader, customScalarAdapters)
    return ContentDetails.OnChannel(
      typename = typename!!,
      channelFieldsWithTracks = channelFieldsWithTracks
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: ContentDetails.OnChannel
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)

    // channelFieldsWithTracks has no key of its own, so its fields go into this object beside
    // __typename.
    HatchAdapter2.b(writer, customScalarAdapters, value.channelFieldsWithTracks)
  }
}
