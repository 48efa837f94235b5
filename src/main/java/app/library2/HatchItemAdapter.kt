package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads and writes TrackFields. The 16 names in RESPONSE_FIELDS are indexed by the when branches
 * 0..15, for example 9 -> duration and 15 -> filtersCollection. Inserting a name shifts every
 * later index, so the list and the branches must change together.
 */
internal object HatchItemAdapter : b_2<TrackFields> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename",
      "hatchId",
      "title",
      "description",
      "hidden",
      "newItem",
      "tier",
      "narrator",
      "author",
      "duration",
      "audioType",
      "subcontentType",
      "image",
      "thumbnailImage",
      "mp3File",
      "filtersCollection")

  override fun a(reader: f_2, customScalarAdapters: z_2): TrackFields {
    var typename: String? = null
    var hatchId: Int? = null
    var title: String? = null
    var description: String? = null
    var hidden: Boolean? = null
    var newItem: Boolean? = null
    var tier: String? = null
    var narrator: String? = null
    var author: String? = null
    var duration: Int? = null
    var audioType: String? = null
    var subcontentType: String? = null
    var image: TrackFields.Image? = null
    var thumbnailImage: TrackFields.ThumbnailImage? = null
    var mp3File: TrackFields.Mp3File? = null
    var filtersCollection: TrackFields.FiltersCollection? = null
    // Any index outside 0..15 ends the loop, and fields that never appeared stay null.
    while (true) {
      when (reader.v1(RESPONSE_FIELDS)) {
        0 -> typename = d_2.a.a(reader, customScalarAdapters)
        1 -> hatchId = d_2.k.a(reader, customScalarAdapters)
        2 -> title = d_2.i.a(reader, customScalarAdapters)
        3 -> description = d_2.i.a(reader, customScalarAdapters)
        4 -> hidden = d_2.l.a(reader, customScalarAdapters)
        5 -> newItem = d_2.l.a(reader, customScalarAdapters)
        6 -> tier = d_2.i.a(reader, customScalarAdapters)
        7 -> narrator = d_2.i.a(reader, customScalarAdapters)
        8 -> author = d_2.i.a(reader, customScalarAdapters)
        9 -> duration = d_2.k.a(reader, customScalarAdapters)
        10 -> audioType = d_2.i.a(reader, customScalarAdapters)
        11 -> subcontentType = d_2.i.a(reader, customScalarAdapters)
        12 -> image = d_2.b(d_2.c(MediaImageAdapter)).a(reader,
            customScalarAdapters)
        13 -> thumbnailImage = d_2.b(d_2.c(OnTrackAdapter)).a(reader,
            customScalarAdapters)
        14 -> mp3File = d_2.b(d_2.c(UrlAdapter4)).a(reader,
            customScalarAdapters)
        15 -> filtersCollection = d_2.b(d_2.c(FiltersCollectionAdapter2)).a(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.j()
    val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
    // Only __typename is required, and typename!! throws NullPointerException if it was absent.
    // The other fifteen fields are nullable and pass through as read.
    return TrackFields(
      typename = typename!!,
      hatchId = hatchId,
      title = title,
      description = description,
      hidden = hidden,
      newItem = newItem,
      tier = tier,
      narrator = narrator,
      author = author,
      duration = duration,
      audioType = audioType,
      subcontentType = subcontentType,
      image = image,
      thumbnailImage = thumbnailImage,
      mp3File = mp3File,
      filtersCollection = filtersCollection,
      entryFields = entryFields
    )
  }

  /**
   * writer.u is called for every key whatever its value, in the same order as RESPONSE_FIELDS.
   */
  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    `value`: TrackFields
  ) {
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.typename)

    writer.u("hatchId")
    d_2.k.b(writer, customScalarAdapters, value.hatchId)

    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)

    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)

    writer.u("hidden")
    d_2.l.b(writer, customScalarAdapters, value.hidden)

    writer.u("newItem")
    d_2.l.b(writer, customScalarAdapters, value.newItem)

    writer.u("tier")
    d_2.i.b(writer, customScalarAdapters, value.tier)

    writer.u("narrator")
    d_2.i.b(writer, customScalarAdapters, value.narrator)

    writer.u("author")
    d_2.i.b(writer, customScalarAdapters, value.author)

    writer.u("duration")
    d_2.k.b(writer, customScalarAdapters, value.duration)

    writer.u("audioType")
    d_2.i.b(writer, customScalarAdapters, value.audioType)

    writer.u("subcontentType")
    d_2.i.b(writer, customScalarAdapters, value.subcontentType)

    writer.u("image")
    d_2.b(d_2.c(MediaImageAdapter)).b(writer, customScalarAdapters, value.image)

    writer.u("thumbnailImage")
    d_2.b(d_2.c(OnTrackAdapter)).b(writer, customScalarAdapters,
        value.thumbnailImage)

    writer.u("mp3File")
    d_2.b(d_2.c(UrlAdapter4)).b(writer, customScalarAdapters, value.mp3File)

    writer.u("filtersCollection")
    d_2.b(d_2.c(FiltersCollectionAdapter2)).b(writer, customScalarAdapters,
        value.filtersCollection)

    // entryFields goes last and has no key, so its fields join this object. This mirrors how a
    // reads them after reader.j().
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
