package app.graphql.adapter

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2
import app.query.FindContainingSubcategoryQuery

public object CategorySubcategoriesAdapter: b_2<FindContainingSubcategoryQuery.SubcategoryCollection3> {
  /**
   * A name's position in this list is the index the when branches below match on.
   */
  private val RESPONSE_NAMES: List<String> = listOf("subcategories")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      FindContainingSubcategoryQuery.SubcategoryCollection3 {
    var subcategories: List<FindContainingSubcategoryQuery.Subcategory3?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // Any other index ends the loop.
        0 -> subcategories = d_2.a(d_2.b(d_2.c(TypenameFragmentAdapter, true))).a(reader, customScalarAdapters)
        else -> break
      }
    }
    // Throws NullPointerException if "subcategories" was never read, so the field is required.
    return FindContainingSubcategoryQuery.SubcategoryCollection3(
      subcategories = subcategories!!
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: FindContainingSubcategoryQuery.SubcategoryCollection3,
  ) {
    writer.u("subcategories")
    
    d_2.a(d_2.b(d_2.c(TypenameFragmentAdapter, true))).b(writer,
        customScalarAdapters, value.subcategories)
  }
}
