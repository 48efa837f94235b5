package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Element adapter for the subcategories list; only __typename is read here, the rest goes through
 * TypenameFragmentAdapter.
 */
public object CategoryItemAdapter : b_2<CategoryFields.SubcategoryItem> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      CategoryFields.SubcategoryItem {
    var typename: String? = null
    loop@ while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Rewind so the fragment adapter reads the same object again
    reader.j()
    val __onEntry = TypenameFragmentAdapter.a(reader, customScalarAdapters)
    // typename!! throws NullPointerException if the item had no __typename.
    return CategoryFields.SubcategoryItem(
      typename = typename!!,
      entryFields = __onEntry
    )
  }

  /**
   * Order matches reading: __typename first, then the fragment fields.
   */
  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: CategoryFields.SubcategoryItem
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)
    TypenameFragmentAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
