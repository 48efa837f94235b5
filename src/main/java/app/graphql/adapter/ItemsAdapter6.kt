package app.graphql.adapter

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2
import app.query.SoundOnboardingViewQuery

public object ItemsAdapter6: b_2<SoundOnboardingViewQuery.OnboardingViewCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun a(reader: f_2, customScalarAdapters: z_2):
      SoundOnboardingViewQuery.OnboardingViewCollection {
    // Must be set before the loop ends; the items!! below throws NullPointerException when the key
    // is missing.
    var items: List<SoundOnboardingViewQuery.Item?>? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        // "items" is the only listed name, so any index other than 0 ends reading.
        0 -> items = d_2.a(d_2.b(d_2.c(SoundsCollectionAdapter))).a(reader, customScalarAdapters)
        else -> break
      }
    }
    return SoundOnboardingViewQuery.OnboardingViewCollection(
      items = items!!
    )
  }

  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: SoundOnboardingViewQuery.OnboardingViewCollection,
  ) {
    // Same key as RESPONSE_NAMES, so write and read use one name.
    writer.u("items")
    d_2.a(d_2.b(d_2.c(SoundsCollectionAdapter))).b(writer, customScalarAdapters, value.items)
  }
}
