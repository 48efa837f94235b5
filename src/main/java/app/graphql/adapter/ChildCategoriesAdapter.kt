package app.graphql.adapter

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2
import app.query.FindContainingSubcategoryQuery

public object ChildCategoriesAdapter: b_2<FindContainingSubcategoryQuery.SubcategoryCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("subcategories")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      FindContainingSubcategoryQuery.SubcategoryCollection {
    var subcategories: List<FindContainingSubcategoryQuery.Subcategory?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // Same shape as CategorySubcategoriesAdapter, but each element goes through
        // TypedNodeAdapter3.
        0 -> subcategories = d_2.a(d_2.b(d_2.c(TypedNodeAdapter3, true))).a(reader, customScalarAdapters)
        else -> break
      }
    }
    // subcategories!! throws NullPointerException if the key never arrived, so the collection
    // cannot be built without it.
    return FindContainingSubcategoryQuery.SubcategoryCollection(
      subcategories = subcategories!!
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: FindContainingSubcategoryQuery.SubcategoryCollection,
  ) {
    // Key text must match the single entry in RESPONSE_NAMES.
    writer.u("subcategories")
    
    d_2.a(d_2.b(d_2.c(TypedNodeAdapter3, true))).b(writer,
        customScalarAdapters, value.subcategories)
  }
}
