/*
 * Converts a response object to and from SelviRexFields. fromJson reads the nine listed fields in
 * one pass, giving featuredContent to FeaturedContentAdapter and partnerLogo to Mp3UrlAdapter. It
 * then rewinds and reads the same object again with TypenameFragmentAdapter into entryFields.
 * toJson writes the nine keys in list order, nulls included, then adds the fragment's keys to the
 * same open object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SelviRexAdapter : Adapter<SelviRexFields> {
  /**
   * The branch numbers in fromJson are positions in this list, so reorder the list and the
   * branches together.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "title",
      "featuredContent",
      "headline",
      "subtext",
      "flairItem",
      "badge",
      "partnerLogo",
      "cta"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelviRexFields {
    var typename: String? = null
    var title: String? = null
    var featuredContent: SelviRexFields.FeaturedContent? = null
    var headline: String? = null
    var subtext: String? = null
    var flairItem: String? = null
    var badge: String? = null
    var partnerLogo: SelviRexFields.PartnerLogo? = null
    var cta: String? = null
    // Keys may arrive in any order, and a repeated key overwrites the earlier value. The loop ends
    // when selectName returns anything but 0 to 8, and unread fields stay null.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // featuredContent is buffered with obj(true) because FeaturedContentAdapter rewinds the
        // reader once per matching inline type, and rewinding inside this nested object depends on
        // that buffered copy.
        2 -> featuredContent =
            FeaturedContentAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        3 -> headline = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> subtext = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> flairItem = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> badge = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // partnerLogo uses plain obj() without buffering, unlike featuredContent above.
        7 -> partnerLogo = Mp3UrlAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        8 -> cta = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    // This runs after the rewind above, so the fragment adapter reads the object again from its
    // first key.
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws NullPointerException if the object lacked __typename.
    return SelviRexFields(
        __typename = typename!!,
        title = title,
        featuredContent = featuredContent,
        headline = headline,
        subtext = subtext,
        flairItem = flairItem,
        badge = badge,
        partnerLogo = partnerLogo,
        cta = cta,
        entryFields = entryFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("featuredContent")
    // Writing uses the same buffered wrapper as fromJson, so both directions treat featuredContent
    // alike.
    FeaturedContentAdapter.obj(true).nullable().toJson(writer, customScalarAdapters,
        value.featuredContent)
    writer.name("headline")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.headline)
    writer.name("subtext")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.subtext)
    writer.name("flairItem")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.flairItem)
    writer.name("badge")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.badge)
    writer.name("partnerLogo")
    Mp3UrlAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.partnerLogo)
    writer.name("cta")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.cta)
    // The fragment's keys follow cta inside the same object, with no name call of their own.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
