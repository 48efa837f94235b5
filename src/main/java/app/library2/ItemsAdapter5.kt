package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ItemsAdapter5 : b_2<ChannelFieldsWithTracks.EditPhaseTypeCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      ChannelFieldsWithTracks.EditPhaseTypeCollection {
    var items: List<DevItem?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // DevCodeAdapter gets false here and in the writer, and the two must stay matched.
        0 -> items = d_2.a(d_2.b(d_2.c(DevCodeAdapter, false)))
            .a(reader, customScalarAdapters)
        else -> break
      }
    }
    // items must be present, or this throws NullPointerException. Entries inside it may still be
    // null.
    return ChannelFieldsWithTracks.EditPhaseTypeCollection(
        items = items!!
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ChannelFieldsWithTracks.EditPhaseTypeCollection
  ) {
    writer.u("items")
    d_2.a(d_2.b(d_2.c(DevCodeAdapter, false))).b(writer,
        customScalarAdapters, value.items)
  }
}
