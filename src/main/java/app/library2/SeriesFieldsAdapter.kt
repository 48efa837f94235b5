package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object SeriesFieldsAdapter : b_2<ColorFields> {
  /**
   * Position in this list is the branch number in the when below; keep both in the same order.
   */
  private val FIELD_NAMES: List<String> = listOf("__typename", "hatchId", "title", "description",
      "hidden", "color", "rotateSeries", "image", "seriesCollection", "filtersCollection")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      ColorFields {
    var __typename: String? = null
    var hatchId: Int? = null
    var title: String? = null
    var description: String? = null
    var hidden: Boolean? = null
    var color: String? = null
    var rotateSeries: Boolean? = null
    var image: ColorFields.ThumbnailUrl? = null
    var seriesCollection: ColorFields.Items? = null
    var filtersCollection: ColorFields.ItemsData? = null
    // A repeated key overwrites the earlier value; fields never seen stay null, which every field
    // except __typename allows.
    while (true) {
      when (reader.v1(FIELD_NAMES)) {
        0 -> __typename = d_2.a.a(reader, customScalarAdapters)
        1 -> hatchId = d_2.k.a(reader, customScalarAdapters)
        2 -> title = d_2.i.a(reader, customScalarAdapters)
        3 -> description = d_2.i.a(reader, customScalarAdapters)
        4 -> hidden = d_2.l.a(reader, customScalarAdapters)
        5 -> color = d_2.i.a(reader, customScalarAdapters)
        6 -> rotateSeries = d_2.l.a(reader, customScalarAdapters)
        7 -> image = d_2.b(d_2.c(ThumbnailUrlAdapter)).a(reader,
            customScalarAdapters)
        8 -> seriesCollection = d_2.b(d_2.c(ItemsAdapter3)).a(reader,
            customScalarAdapters)
        9 -> filtersCollection = d_2.b(d_2.c(ItemsDataAdapter3)).a(reader,
            customScalarAdapters)
        else -> {
          // read the same object again for the fragment's own fields
          reader.j()
          val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
          // __typename!! throws NullPointerException when that key never appeared; the other
          // fields pass through as read, possibly null.
          return ColorFields(__typename!!, hatchId, title, description, hidden, color, rotateSeries,
              image, seriesCollection, filtersCollection, entryFields)
        }
      }
    }
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ColorFields
  ) {
    // Keys go out in FIELD_NAMES order, and entryFields is then written without a key of its own.
    writer.u("__typename")
    d_2.a.b(writer, customScalarAdapters, value.__typename)
    writer.u("hatchId")
    d_2.k.b(writer, customScalarAdapters, value.hatchId)
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    writer.u("description")
    d_2.i.b(writer, customScalarAdapters, value.description)
    writer.u("hidden")
    d_2.l.b(writer, customScalarAdapters, value.hidden)
    writer.u("color")
    d_2.i.b(writer, customScalarAdapters, value.color)
    writer.u("rotateSeries")
    d_2.l.b(writer, customScalarAdapters, value.rotateSeries)
    writer.u("image")
    d_2.b(d_2.c(ThumbnailUrlAdapter)).b(writer, customScalarAdapters,
        value.image)
    writer.u("seriesCollection")
    d_2.b(d_2.c(ItemsAdapter3)).b(writer, customScalarAdapters,
        value.seriesCollection)
    writer.u("filtersCollection")
    d_2.b(d_2.c(ItemsDataAdapter3)).b(writer, customScalarAdapters,
        value.filtersCollection)
    // Keep this last, matching the read side, where entryFields is built only after every listed
    // key.
    EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
  }
}
