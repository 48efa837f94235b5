package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * subcategories must be present; the !! below throws NullPointerException if the key never
 * appeared.
 */
public object SubcategoriesAdapter : b_2<CategoryFields.SubcategoriesCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("subcategories")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      CategoryFields.SubcategoriesCollection {
    // Elements are typed nullable, so a null entry is kept in the list rather than rejected.
    var subcategories: List<CategoryFields.SubcategoryItem?>? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> subcategories =
            d_2.a(d_2.b(d_2.c(CategoryItemAdapter, true))).
            a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return CategoryFields.SubcategoriesCollection(
      subcategories = subcategories!!
    )
  }

  /**
   * Uses the same adapter chain as the reader so both directions agree on the list shape.
   */
  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: CategoryFields.SubcategoriesCollection
  ) {
    writer.u("subcategories")
    d_2.a(d_2.b(d_2.c(CategoryItemAdapter, true))).
        b(writer,
        customScalarAdapters, value.subcategories)
  }
}
