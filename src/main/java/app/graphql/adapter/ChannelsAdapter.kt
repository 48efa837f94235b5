package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery.Channel
import app.query.FindContainingSubcategoryQuery.ChannelCollection
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Holds FindContainingSubcategoryQuery's "channels" list.
 */
object ChannelsAdapter : b_2<ChannelCollection> {
  private val RESPONSE_NAMES = listOf("channels")

  /**
   * channels is required, and `!!` throws if it is absent. Each entry may be null; non-null
   * entries go through ParentSubcategoriesAdapter2.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2):
      ChannelCollection {
    var _channels: List<Channel?>? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> _channels = d_2.a(d_2.b(d_2.d(
            ParentSubcategoriesAdapter2, false, 1, null))).a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return ChannelCollection(
      channels = _channels!!
    )
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: ChannelCollection) {
    writer.u("channels")
    d_2.a(d_2.b(d_2.d(ParentSubcategoriesAdapter2, false, 1, null))).b(writer, customScalarAdapters,
        value.channels)
  }
}
