package app.graphql.adapter

import app.query.GetCategoryDataQuery.Item
import app.query.GetCategoryDataQuery.SoundCollection
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Holds the GetCategoryDataQuery sound collection, whose elements are read by ItemTypenameAdapter.
 */
object ItemsListAdapter2 : b_2<SoundCollection> {
  private val RESPONSE_NAMES = listOf("items")

  /**
   * A missing "items" makes `!!` throw NullPointerException. An empty list passes, and individual
   * elements may be null.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2):
      SoundCollection {
    var _items: List<Item?>? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> _items = d_2.a(d_2.b(d_2.c(ItemTypenameAdapter, true))).a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return SoundCollection(
      items = _items!!
    )
  }

  override fun b(writer: g_2, customScalarAdapters: z_2,
      value: SoundCollection) {
    writer.u("items")
    d_2.a(d_2.b(d_2.c(ItemTypenameAdapter, true))).b(writer, customScalarAdapters, value.items)
  }
}
