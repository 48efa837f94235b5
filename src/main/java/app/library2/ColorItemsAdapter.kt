package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

internal object ColorItemsAdapter : b_2<ColorListFields.ColorsCollection> {
  private val RESPONSE_FIELDS: List<String> = listOf("items")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      ColorListFields.ColorsCollection {
    // items must be present, or items!! throws NullPointerException. Elements typed Subcategory?
    // may be null.
    var items: List<Subcategory?>? = null
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> items = d_2.a(d_2.b(d_2.c(SubcategoryAdapter, true))).a(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return ColorListFields.ColorsCollection(
      items = items!!
    )
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: ColorListFields.ColorsCollection
  ) {
    writer.u("items")
    // Keep this chain, including the true argument, identical to the one used in a.
    d_2.a(d_2.b(d_2.c(SubcategoryAdapter, true))).b(writer,
        customScalarAdapters, value.items)
  }
}
