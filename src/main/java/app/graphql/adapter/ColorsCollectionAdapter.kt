package app.graphql.adapter

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2
import app.query.GetColorOnboardingViewQuery

public object ColorsCollectionAdapter: b_2<GetColorOnboardingViewQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("colorsCollection")

  public override fun a(reader: f_2, customScalarAdapters: z_2): GetColorOnboardingViewQuery.Item {
    // Left null when the key is absent; unlike the subcategory adapters, Item is built without a
    // non-null check.
    var colorsCollection: GetColorOnboardingViewQuery.ColorsCollection? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // ItemsPageAdapter2 handles the nested object; this adapter maps only the one key.
        0 -> colorsCollection = d_2.b(d_2.c(ItemsPageAdapter2)).a(reader, customScalarAdapters)
        else -> break
      }
    }
    return GetColorOnboardingViewQuery.Item(
      colorsCollection = colorsCollection
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: GetColorOnboardingViewQuery.Item,
  ) {
    // Key must match RESPONSE_NAMES so writing and reading use the same name.
    writer.u("colorsCollection")
    d_2.b(d_2.c(ItemsPageAdapter2)).b(writer, customScalarAdapters, value.colorsCollection)
  }
}
