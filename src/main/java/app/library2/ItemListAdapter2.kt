package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ItemListAdapter2 : b_2<FiltersCollection> {
  private val RESPONSE_NAMES = listOf("items")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      FiltersCollection {
    var items: List<CategoryRef?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> items = d_2.a(d_2.b(d_2.c(ItemAdapter, true)))
            .a(reader, customScalarAdapters)
        else -> break
      }
    }
    // items is required, and a response without it throws NullPointerException here. Null entries
    // inside the list are kept.
    return FiltersCollection(
        items = items!!
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: FiltersCollection
  ) {
    writer.u("items")
    d_2.a(d_2.b(d_2.c(ItemAdapter, true))).b(writer,
        customScalarAdapters, value.items)
  }
}
