package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Converts ChannelFieldsWithTracks to and from its response form. Only __typename is required.
 * Every other named field may be absent and then reaches the model as null.
 */
object HatchAdapter2 : b_2<ChannelFieldsWithTracks> {
  /**
   * Each name's position here is its branch number in the read loop, so 0 is __typename and 25 is
   * socialMediaHandlesCollection. Inserting or reordering a name means renumbering every later
   * branch.
   */
  private val RESPONSE_NAMES = listOf("__typename", "hatchId", "title", "description",
      "recommendedDuration", "hidden", "beta", "newItem", "image", "portraitImage",
      "thumbnailImage", "recommendedColor", "tier", "narrator", "maxDuration", "audioType",
      "subcontentType", "channelType", "tracksCollection", "trailerMp3", "editPhaseTypeCollection",
      "theme", "filtersCollection", "about", "additionalPhotosCollection",
      "socialMediaHandlesCollection")

  /**
   * Reads the named fields first, then the shared entry fields from the same object. If a branch
   * runs twice, the later value overwrites the earlier one.
   */
  override fun a(reader: f_2, customScalarAdapters: z_2):
      ChannelFieldsWithTracks {
    // Every local starts as null, so a field missing from the response stays null instead of
    // taking a default.
    var __typename: String? = null
    var hatchId: Int? = null
    var title: String? = null
    var description: String? = null
    var recommendedDuration: Int? = null
    var hidden: Boolean? = null
    var beta: Boolean? = null
    var newItem: Boolean? = null
    var image: ChannelFieldsWithTracks.Image? = null
    var portraitImage: ChannelFieldsWithTracks.PortraitImage? = null
    var thumbnailImage: ChannelFieldsWithTracks.ThumbnailImage? = null
    var recommendedColor: ChannelFieldsWithTracks.RecommendedColor? = null
    var tier: String? = null
    var narrator: String? = null
    var maxDuration: Int? = null
    var audioType: String? = null
    var subcontentType: String? = null
    var channelType: String? = null
    var tracksCollection: ChannelFieldsWithTracks.TracksCollection? = null
    var trailerMp3: ChannelFieldsWithTracks.TrailerMp3? = null
    var editPhaseTypeCollection: ChannelFieldsWithTracks.EditPhaseTypeCollection? = null
    var theme: ChannelFieldsWithTracks.Theme? = null
    var filtersCollection: ChannelFieldsWithTracks.FiltersCollection? = null
    var about: String? = null
    var additionalPhotosCollection: ChannelFieldsWithTracks.AdditionalPhotosCollection? = null
    var socialMediaHandlesCollection: ChannelFieldsWithTracks.SocialMediaHandlesCollection? = null
    // Any result outside 0..25 ends the loop.
    while (true) {
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> __typename = d_2.a.a(reader, customScalarAdapters)
        1 -> hatchId = d_2.k.a(reader, customScalarAdapters)
        2 -> title = d_2.i.a(reader, customScalarAdapters)
        3 -> description = d_2.i.a(reader, customScalarAdapters)
        4 -> recommendedDuration = d_2.k.a(reader, customScalarAdapters)
        5 -> hidden = d_2.l.a(reader, customScalarAdapters)
        6 -> beta = d_2.l.a(reader, customScalarAdapters)
        7 -> newItem = d_2.l.a(reader, customScalarAdapters)
        8 -> image =
            d_2.b(d_2.c(IconAdapter, false)).a(reader, customScalarAdapters)
        9 -> portraitImage =
            d_2.b(d_2.c(UrlAdapter3, false)).a(reader, customScalarAdapters)
        10 -> thumbnailImage =
            d_2.b(d_2.c(LinkUrlAdapter, false)).a(reader,
                customScalarAdapters)
        // recommendedColor and theme pass true, while the other nested objects pass false. The
        // writer passes the same flag for each field, and the two paths must stay matched.
        11 -> recommendedColor =
            d_2.b(d_2.c(TypedFragmentAdapter, true)).a(reader,
                customScalarAdapters)
        12 -> tier = d_2.i.a(reader, customScalarAdapters)
        13 -> narrator = d_2.i.a(reader, customScalarAdapters)
        14 -> maxDuration = d_2.k.a(reader, customScalarAdapters)
        15 -> audioType = d_2.i.a(reader, customScalarAdapters)
        16 -> subcontentType = d_2.i.a(reader, customScalarAdapters)
        17 -> channelType = d_2.i.a(reader, customScalarAdapters)
        18 -> tracksCollection =
            d_2.b(d_2.c(ItemsWrapperAdapter, false)).a(reader,
                customScalarAdapters)
        19 -> trailerMp3 =
            d_2.b(d_2.c(ImageAdapter2, false)).a(reader,
                customScalarAdapters)
        20 -> editPhaseTypeCollection =
            d_2.b(d_2.c(ItemsAdapter5, false)).a(reader,
                customScalarAdapters)
        21 -> theme =
            d_2.b(d_2.c(CategoryRefAdapter, true)).a(reader,
                customScalarAdapters)
        22 -> filtersCollection = d_2.b(d_2.c(ItemsAdapter, false)).a(reader,
            customScalarAdapters)
        23 -> about = d_2.i.a(reader, customScalarAdapters)
        24 -> additionalPhotosCollection =
            d_2.b(d_2.c(ItemsCollectionAdapter2, false)).a(reader,
                customScalarAdapters)
        25 -> socialMediaHandlesCollection =
            d_2.b(d_2.c(ItemsDataAdapter, false)).a(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // read the object again for the shared fragment fields
    reader.j()
    // entryFields is taken only after the named-field loop has ended. The writer emits it last to
    // mirror this order.
    val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
    // __typename!! throws NullPointerException when the response had no __typename. No other field
    // is checked, so all the rest may be null.
    return ChannelFieldsWithTracks(
        __typename = __typename!!,
        hatchId = hatchId,
        title = title,
        description = description,
        recommendedDuration = recommendedDuration,
        hidden = hidden,
        beta = beta,
        newItem = newItem,
        image = image,
        portraitImage = portraitImage,
        thumbnailImage = thumbnailImage,
        recommendedColor = recommendedColor,
        tier = tier,
        narrator = narrator,
        maxDuration = maxDuration,
        audioType = audioType,
        subcontentType = subcontentType,
        channelType = channelType,
        tracksCollection = tracksCollection,
        trailerMp3 = trailerMp3,
        editPhaseTypeCollection = editPhaseTypeCollection,
        theme = theme,
        filtersCollection = filtersCollection,
        about = about,
        additionalPhotosCollection = additionalPhotosCollection,
        socialMediaHandlesCollection = socialMediaHandlesCollection,
        entryFields = entryFields
    )
  }

  /**
   * Writes each field in RESPONSE_NAMES order, using the same nested adapter and flag as the read
   * path. Null values go to the same adapters unchanged.
   */
  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ChannelFieldsWithTracks
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    writer.u("hatchId")
    d_2.k.b(writer, customScalarAdapters, value.hatchId)
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)
    writer.u("recommendedDuration")
    d_2.k.b(writer, customScalarAdapters, value.recommendedDuration)
    writer.u("hidden")
    d_2.l.b(writer, customScalarAdapters, value.hidden)
    writer.u("beta")
    d_2.l.b(writer, customScalarAdapters, value.beta)
    writer.u("newItem")
    d_2.l.b(writer, customScalarAdapters, value.newItem)
    writer.u("image")
    d_2.b(d_2.c(IconAdapter, false)).b(writer, customScalarAdapters,
        value.image)
    writer.u("portraitImage")
    d_2.b(d_2.c(UrlAdapter3, false)).b(writer, customScalarAdapters,
        value.portraitImage)
    writer.u("thumbnailImage")
    d_2.b(d_2.c(LinkUrlAdapter, false)).b(writer, customScalarAdapters,
        value.thumbnailImage)
    writer.u("recommendedColor")
    d_2.b(d_2.c(TypedFragmentAdapter, true)).b(writer,
        customScalarAdapters, value.recommendedColor)
    writer.u("tier")
    d_2.i.b(writer, customScalarAdapters, value.tier)
    writer.u("narrator")
    d_2.i.b(writer, customScalarAdapters, value.narrator)
    writer.u("maxDuration")
    d_2.k.b(writer, customScalarAdapters, value.maxDuration)
    writer.u("audioType")
    d_2.i.b(writer, customScalarAdapters, value.audioType)
    writer.u("subcontentType")
    d_2.i.b(writer, customScalarAdapters, value.subcontentType)
    writer.u("channelType")
    d_2.i.b(writer, customScalarAdapters, value.channelType)
    writer.u("tracksCollection")
    d_2.b(d_2.c(ItemsWrapperAdapter, false)).b(writer, customScalarAdapters,
        value.tracksCollection)
    writer.u("trailerMp3")
    d_2.b(d_2.c(ImageAdapter2, false)).b(writer, customScalarAdapters,
        value.trailerMp3)
    writer.u("editPhaseTypeCollection")
    d_2.b(d_2.c(ItemsAdapter5, false)).b(writer, customScalarAdapters,
        value.editPhaseTypeCollection)
    writer.u("theme")
    d_2.b(d_2.c(CategoryRefAdapter, true)).b(writer,
        customScalarAdapters, value.theme)
    writer.u("filtersCollection")
    d_2.b(d_2.c(ItemsAdapter, false)).b(writer, customScalarAdapters,
        value.filtersCollection)
    writer.u("about")
    d_2.i.b(writer, customScalarAdapters, value.about)
    writer.u("additionalPhotosCollection")
    d_2.b(d_2.c(ItemsCollectionAdapter2, false)).b(writer,
        customScalarAdapters, value.additionalPhotosCollection)
    writer.u("socialMediaHandlesCollection")
    d_2.b(d_2.c(ItemsDataAdapter, false)).b(writer, customScalarAdapters,
        value.socialMediaHandlesCollection)
    // No field-name call comes before this one. It is written after every named field, matching
    // the read, which takes entryFields after the loop.
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
