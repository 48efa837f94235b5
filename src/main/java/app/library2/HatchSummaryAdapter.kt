package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Converts LibraryChannelFields. Its field set and order differ from HatchAdapter2, so its branch
 * numbers are its own.
 */
object HatchSummaryAdapter : b_2<LibraryChannelFields> {
  /**
   * Positions here are the branch numbers below, so 0 is __typename and 13 is filtersCollection.
   * Moving or inserting a name means renumbering every later branch.
   */
  private val RESPONSE_NAMES = listOf("__typename", "tier", "description", "title", "hatchId",
      "recommendedDuration", "maxDuration", "image", "portraitImage", "recommendedColor", "theme",
      "hidden", "beta", "filtersCollection")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      LibraryChannelFields {
    var __typename: String? = null
    var tier: String? = null
    var description: String? = null
    var title: String? = null
    var hatchId: Int? = null
    var recommendedDuration: Int? = null
    var maxDuration: Int? = null
    var image: LibraryChannelFields.Image? = null
    var portraitImage: LibraryChannelFields.PortraitImage? = null
    var recommendedColor: LibraryChannelFields.RecommendedColor? = null
    var theme: LibraryChannelFields.Theme? = null
    var hidden: Boolean? = null
    var beta: Boolean? = null
    var filtersCollection: LibraryChannelFields.FiltersCollection? = null
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> __typename = d_2.a.a(reader, customScalarAdapters)
        1 -> tier = d_2.i.a(reader, customScalarAdapters)
        2 -> description = d_2.i.a(reader, customScalarAdapters)
        3 -> title = d_2.i.a(reader, customScalarAdapters)
        4 -> hatchId = d_2.k.a(reader, customScalarAdapters)
        5 -> recommendedDuration = d_2.k.a(reader, customScalarAdapters)
        6 -> maxDuration = d_2.k.a(reader, customScalarAdapters)
        7 -> image = d_2.b(d_2.c(UrlAdapter5, false)).a(reader,
            customScalarAdapters)
        8 -> portraitImage = d_2.b(d_2.c(UrlAdapter, false)).a(reader,
            customScalarAdapters)
        // recommendedColor passes true, unlike the other nested objects. The writer uses the same
        // flag, and the two must stay matched.
        9 -> recommendedColor =
            d_2.b(d_2.c(ItemEntryAdapter, true)).a(reader,
                customScalarAdapters)
        10 -> theme = d_2.b(d_2.c(TitleAdapter, false)).a(reader,
            customScalarAdapters)
        11 -> hidden = d_2.l.a(reader, customScalarAdapters)
        12 -> beta = d_2.l.a(reader, customScalarAdapters)
        13 -> filtersCollection =
            d_2.b(d_2.c(FiltersCollectionAdapter3, false)).a(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // read the object again for the shared fragment fields
    reader.j()
    // The local is named typedFragmentFields, but it holds what EntryFieldsAdapter reads and goes
    // into entryFields.
    val typedFragmentFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
    // Only __typename is forced non-null, and a missing one throws NullPointerException. The other
    // fields stay null when absent.
    return LibraryChannelFields(
        __typename = __typename!!,
        tier = tier,
        description = description,
        title = title,
        hatchId = hatchId,
        recommendedDuration = recommendedDuration,
        maxDuration = maxDuration,
        image = image,
        portraitImage = portraitImage,
        recommendedColor = recommendedColor,
        theme = theme,
        hidden = hidden,
        beta = beta,
        filtersCollection = filtersCollection,
        entryFields = typedFragmentFields
    )
  }

  /**
   * Writes in RESPONSE_NAMES order, with the same adapter and flag per field as the read.
   * entryFields goes last, without a field name of its own.
   */
  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: LibraryChannelFields
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    writer.u("tier")
    d_2.i.b(writer, customScalarAdapters, value.tier)
    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    writer.u("hatchId")
    d_2.k.b(writer, customScalarAdapters, value.hatchId)
    writer.u("recommendedDuration")
    d_2.k.b(writer, customScalarAdapters, value.recommendedDuration)
    writer.u("maxDuration")
    d_2.k.b(writer, customScalarAdapters, value.maxDuration)
    writer.u("image")
    d_2.b(d_2.c(UrlAdapter5, false)).b(writer, customScalarAdapters,
        value.image)
    writer.u("portraitImage")
    d_2.b(d_2.c(UrlAdapter, false)).b(writer, customScalarAdapters,
        value.portraitImage)
    writer.u("recommendedColor")
    d_2.b(d_2.c(ItemEntryAdapter, true)).b(writer,
        customScalarAdapters, value.recommendedColor)
    writer.u("theme")
    d_2.b(d_2.c(TitleAdapter, false)).b(writer, customScalarAdapters,
        value.theme)
    writer.u("hidden")
    d_2.l.b(writer, customScalarAdapters, value.hidden)
    writer.u("beta")
    d_2.l.b(writer, customScalarAdapters, value.beta)
    writer.u("filtersCollection")
    d_2.b(d_2.c(FiltersCollectionAdapter3, false)).b(writer,
        customScalarAdapters, value.filtersCollection)
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
