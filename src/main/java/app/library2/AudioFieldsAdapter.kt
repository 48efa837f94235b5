package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object AudioFieldsAdapter : b_2<AudioFields.OnFeaturedAudioList> {
  /**
   * Index order must match the when branches 0 to 4.
   */
  private val FIELD_NAMES: List<String> = listOf("__typename", "title", "description", "audioList",
      "image")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      AudioFields.OnFeaturedAudioList {
    var __typename: String? = null
    var title: String? = null
    var description: String? = null
    var audioList: AudioFields.Beta? = null
    var image: AudioFields.ThumbnailImage? = null
    while (true) {
      when (reader.v1(FIELD_NAMES)) {
        0 -> __typename = d_2.a.a(reader, customScalarAdapters)
        1 -> title = d_2.i.a(reader, customScalarAdapters)
        2 -> description = d_2.i.a(reader, customScalarAdapters)
        // The write side must use the same adapter chain, including the true flag, so reading and
        // writing stay symmetric.
        3 -> audioList = d_2.b(d_2.c(BetaAdapter, true)).a(reader,
            customScalarAdapters)
        4 -> image = d_2.b(d_2.c(ThumbnailImageAdapter)).a(reader,
            customScalarAdapters)
        else -> {
          // read the same object again for the fragment's own fields
          reader.j()
          val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
          // Throws NullPointerException if __typename never appeared; every other field may be
          // null.
          return AudioFields.OnFeaturedAudioList(__typename!!, title, description, audioList, image,
              entryFields)
        }
      }
    }
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: AudioFields.OnFeaturedAudioList
  ) {
    // Field keys follow FIELD_NAMES order, then entryFields is written without a key of its own.
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)
    writer.u("audioList")
    d_2.b(d_2.c(BetaAdapter, true)).b(writer, customScalarAdapters,
        value.audioList)
    writer.u("image")
    d_2.b(d_2.c(ThumbnailImageAdapter)).b(writer, customScalarAdapters,
        value.image)
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
