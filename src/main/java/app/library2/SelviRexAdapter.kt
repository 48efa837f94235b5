package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader
import json.JsonWriter

/**
 * Maps a banner object in two passes over one JSON object: first its own fields, then the
 * EntryFieldsAdapter fields after the rewind.
 */
object SelviRexAdapter : Adapter<SelviRexFields> {
  /**
   * The order here gives the selectName indexes used by the when branches below, so both must
   * change together.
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
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // This is the only nested object here wrapped with true. FeaturedContentAdapter rewinds
        // the reader once for each fragment it reads.
        2 -> featuredContent =
            Adapters.nullable(Adapters.obj(FeaturedContentAdapter, true)).fromJson(reader, customScalarAdapters)
        3 -> headline = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> subtext = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> flairItem = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> badge = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // partnerLogo goes through Mp3UrlAdapter, and toJson must use the same adapter so that the
        // JSON read and written stay the same.
        7 -> partnerLogo = Adapters.nullable(Adapters.obj(Mp3UrlAdapter, false)).fromJson(reader, customScalarAdapters)
        8 -> cta = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    val entryFields = EntryFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws when __typename was absent. All other fields may be null.
    return SelviRexFields(
        typename = typename!!,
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
    // Keys are written in RESPONSE_NAMES order, then the fragment keys follow in the same object.
    writer.name("__typename")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    writer.name("title")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("featuredContent")
    Adapters.nullable(Adapters.obj(FeaturedContentAdapter, true)).toJson(writer, customScalarAdapters,
        value.featuredContent)
    writer.name("headline")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.headline)
    writer.name("subtext")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.subtext)
    writer.name("flairItem")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.flairItem)
    writer.name("badge")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.badge)
    writer.name("partnerLogo")
    Adapters.nullable(Adapters.obj(Mp3UrlAdapter, false)).toJson(writer, customScalarAdapters,
        value.partnerLogo)
    writer.name("cta")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.cta)
    EntryFieldsAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
