package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes LibraryTrackFields; entryFields comes from TypenameFragmentAdapter reading the
 * same object again.
 */
public object EntryAdapter : b_2<LibraryTrackFields> {
  /**
   * Each name's position is the number matched in the when below, so adding or reordering names
   * means renumbering the branches.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "title", "hatchId", "tier",
      "description", "duration", "image", "portraitImage", "hidden", "theme", "filtersCollection")

  @Suppress("NAME_SHADOWING")
  public override fun a(reader: f_2, customScalarAdapters: z_2):
      LibraryTrackFields {
    // Every field starts null, and any key the loop never meets stays null in the result.
    var typename: String? = null
    var title: String? = null
    var hatchId: Int? = null
    var tier: String? = null
    var description: String? = null
    var duration: Int? = null
    var image: LibraryTrackFields.Image? = null
    var portraitImage: LibraryTrackFields.PortraitImage? = null
    var hidden: Boolean? = null
    var theme: LibraryTrackFields.Theme? = null
    var filtersCollection: LibraryTrackFields.FiltersCollection? = null
    do  {
      // Any result outside 0..10 ends the loop.
      when (reader.v1(RESPONSE_NAMES)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        1 -> title = d_2.i.a(reader, customScalarAdapters)
        2 -> hatchId = d_2.k.a(reader, customScalarAdapters)
        3 -> tier = d_2.i.a(reader, customScalarAdapters)
        4 -> description = d_2.i.a(reader, customScalarAdapters)
        5 -> duration = d_2.k.a(reader, customScalarAdapters)
        6 -> image =
            d_2.b(d_2.c(ImageAdapter3, false)). a(reader, customScalarAdapters)
        7 -> portraitImage =
            d_2.b(d_2.c(PortraitImageAdapter2, false)). a(reader, customScalarAdapters)
        8 -> hidden = d_2.l.a(reader, customScalarAdapters)
        9 -> theme =
            d_2.b(d_2.c(TitleAdapter3, false)). a(reader, customScalarAdapters)
        10 -> filtersCollection =
            d_2.b(d_2.c(FiltersCollectionAdapter, false)). a(reader, customScalarAdapters)
        else -> break
      }
    } while(true)
    // Rewind so the fragment adapter reads the same object again
    reader.j()
    // Must follow the rewind so the fragment adapter starts at the object's beginning.
    val __onEntry = TypenameFragmentAdapter.a(reader, customScalarAdapters)
    // typename!! throws NullPointerException if __typename never appeared; every other field may
    // be null.
    return LibraryTrackFields(
      typename = typename!!,
      title = title,
      hatchId = hatchId,
      tier = tier,
      description = description,
      duration = duration,
      image = image,
      portraitImage = portraitImage,
      hidden = hidden,
      theme = theme,
      filtersCollection = filtersCollection,
      entryFields = __onEntry
    )
  }

  /**
   * Keys are written in RESPONSE_NAMES order, then the fragment adapter adds its fields to the
   * same object.
   */
  public override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: LibraryTrackFields
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    writer.u("hatchId")
    d_2.k.b(writer, customScalarAdapters, value.hatchId)
    writer.u("tier")
    d_2.i.b(writer, customScalarAdapters, value.tier)
    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)
    writer.u("duration")
    d_2.k.b(writer, customScalarAdapters, value.duration)
    writer.u("image")
    d_2.b(d_2.c(ImageAdapter3, false)).b(writer, customScalarAdapters,
        value.image)
    writer.u("portraitImage")
    d_2.b(d_2.c(PortraitImageAdapter2, false)).b(writer, customScalarAdapters,
        value.portraitImage)
    writer.u("hidden")
    d_2.l.b(writer, customScalarAdapters, value.hidden)
    writer.u("theme")
    d_2.b(d_2.c(TitleAdapter3, false)).b(writer, customScalarAdapters,
        value.theme)
    writer.u("filtersCollection")
    d_2.b(d_2.c(FiltersCollectionAdapter, false)).b(writer, customScalarAdapters,
        value.filtersCollection)
    TypenameFragmentAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
