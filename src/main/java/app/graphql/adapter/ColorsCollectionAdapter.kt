/*
 * Reads and writes the single "colorsCollection" field of an onboarding view Item, and passes the
 * nested object to ItemsPageAdapter2. Braces are left to the caller. The reading loop exits as
 * soon as selectName returns anything but 0.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.query.GetColorOnboardingViewQuery

public object ColorsCollectionAdapter: Adapter<GetColorOnboardingViewQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("colorsCollection")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetColorOnboardingViewQuery.Item {
    var colorsCollection: GetColorOnboardingViewQuery.ColorsCollection? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Here obj() is used without buffering, and nullable() lets the field hold JSON null.
        0 -> colorsCollection = ItemsPageAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // There is no !! on this field, so a missing or null "colorsCollection" simply gives an Item
    // whose colorsCollection is null.
    return GetColorOnboardingViewQuery.Item(
      colorsCollection = colorsCollection
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetColorOnboardingViewQuery.Item,
  ) {
    writer.name("colorsCollection")
    ItemsPageAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.colorsCollection)
  }
}
