package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes ColorListFields. The when branches match RESPONSE_FIELDS by position, so the
 * list order and the branch numbers must change together.
 */
internal object ColorsAndFiltersAdapter : b_2<ColorListFields> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename",
      "filtersCollection",
      "colorsCollection")

  override fun a(reader: f_2, customScalarAdapters: z_2): ColorListFields {
    var typename: String? = null
    var filtersCollection: ColorListFields.FiltersCollection? = null
    var colorsCollection: ColorListFields.ColorsCollection? = null
    // Any index outside 0..2 ends the loop, and collections that never appeared stay null.
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        1 -> filtersCollection = d_2.b(d_2.c(ItemListAdapter2)).a(reader,
            customScalarAdapters)
        2 -> colorsCollection = d_2.b(d_2.c(ColorItemsAdapter)).a(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.j()
    val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
    // Only __typename is required. typename!! throws NullPointerException if it was absent.
    return ColorListFields(
      typename = typename!!,
      filtersCollection = filtersCollection,
      colorsCollection = colorsCollection,
      entryFields = entryFields
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: ColorListFields
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)

    writer.u("filtersCollection")
    d_2.b(d_2.c(ItemListAdapter2)).b(writer, customScalarAdapters, value.filtersCollection)

    writer.u("colorsCollection")
    d_2.b(d_2.c(ColorItemsAdapter)).b(writer, customScalarAdapters,
        value.colorsCollection)

    // entryFields has no key of its own, so its fields go into the same object as the keys above.
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
