package app.graphql.adapter

import app.query.GetCategoryDataQuery.Item1
import app.query.GetCategoryDataQuery.SubcategoryCollection
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Holds the GetCategoryDataQuery subcategory collection.
 */
object ItemsPageAdapter : b_2<SubcategoryCollection> {
  private val RESPONSE_NAMES = listOf("items")

  /**
   * Only "items" is recognised. `!!` then throws if it was never read, while elements read by
   * ChannelDetailsAdapter may individually be null.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2):
      SubcategoryCollection {
    var _items: List<Item1?>? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> _items = d_2.a(d_2.b(d_2.c(ChannelDetailsAdapter, true))).a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return SubcategoryCollection(
      items = _items!!
    )
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: SubcategoryCollection) {
    writer.u("items")
    d_2.a(d_2.b(d_2.c(ChannelDetailsAdapter, true))).b(writer, customScalarAdapters, value.items)
  }
}
