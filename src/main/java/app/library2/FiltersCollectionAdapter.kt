package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object FiltersCollectionAdapter : b_2<LibraryTrackFields.FiltersCollection> {
  private val FIELD_NAMES: List<String> = listOf("items")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      LibraryTrackFields.FiltersCollection {
    var items: List<LibraryTrackFields.Item?>? = null
    // A repeated items key keeps the last list; entries inside it may be null.
    while (reader.v1(FIELD_NAMES) == 0) {
      items =
          d_2.a(d_2.b(d_2.c(FilterItemAdapter2,
          true))).a(reader, customScalarAdapters)
    }
    // Throws NullPointerException when items never appeared, because the list itself is required.
    return LibraryTrackFields.FiltersCollection(items!!)
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: LibraryTrackFields.FiltersCollection
  ) {
    writer.u("items")
    d_2.a(d_2.b(d_2.c(FilterItemAdapter2, true))).b(writer,
        customScalarAdapters, value.items)
  }
}
