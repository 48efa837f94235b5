package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ItemCollectionAdapter : b_2<LibraryColorFields.FiltersCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  /**
   * items is required. If the response has no items entry, items!! throws NullPointerException.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2): LibraryColorFields.FiltersCollection {
    var items: List<LibraryColorFields.Item?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // list of nullable items, each read through a buffered object adapter
        0 -> items = d_2.a(d_2.b(d_2.c(FragmentAdapter, true))).a(reader, customScalarAdapters)
        else -> break
      }
    }
    return LibraryColorFields.FiltersCollection(
      items = items!!
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: LibraryColorFields.FiltersCollection
  ) {
    writer.u("items")
    // Keep this adapter chain identical to the one in a(), so reading and writing stay symmetric.
    d_2.a(d_2.b(d_2.c(FragmentAdapter, true))).b(writer, customScalarAdapters, value.items)
  }
}
