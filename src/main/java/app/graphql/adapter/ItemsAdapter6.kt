/*
 * Converts the "items" array of a SoundOnboardingViewQuery collection, and each element goes
 * through SoundsCollectionAdapter. The caller owns the surrounding braces. Reading loops on
 * selectName and stops at the first result other than index 0.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.query.SoundOnboardingViewQuery

public object ItemsAdapter6: Adapter<SoundOnboardingViewQuery.OnboardingViewCollection> {
  private val RESPONSE_NAMES: List<String> = listOf("items")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SoundOnboardingViewQuery.OnboardingViewCollection {
    var items: List<SoundOnboardingViewQuery.Item?>? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The list is required, but each element may be null; elements use the unbuffered obj()
        // form.
        0 -> items = SoundsCollectionAdapter.obj().nullable().list().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If "items" was absent the variable is still null, and the !! throws rather than yielding an
    // empty list.
    return SoundOnboardingViewQuery.OnboardingViewCollection(
      items = items!!
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SoundOnboardingViewQuery.OnboardingViewCollection,
  ) {
    writer.name("items")
    SoundsCollectionAdapter.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
  }
}
