package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ThumbnailFieldsAdapter : b_2<ThemeFields> {
  /**
   * Position in this list is the branch number in the when below; reorder both together or values
   * land in the wrong variable.
   */
  private val FIELD_NAMES: List<String> = listOf("title", "displayTitle", "color",
      "backgroundColor", "thumbnailImage")

  override fun a(reader: f_2, customScalarAdapters: z_2):
      ThemeFields {
    var title: String? = null
    var displayTitle: String? = null
    var color: String? = null
    var backgroundColor: String? = null
    var thumbnailImage: ThemeFields.Image? = null
    // A repeated key overwrites the earlier value; any index outside 0..4 ends the object, and
    // fields never seen stay null.
    while (true) {
      when (reader.v1(FIELD_NAMES)) {
        0 -> title = d_2.i.a(reader, customScalarAdapters)
        1 -> displayTitle = d_2.i.a(reader, customScalarAdapters)
        2 -> color = d_2.i.a(reader, customScalarAdapters)
        3 -> backgroundColor = d_2.i.a(reader, customScalarAdapters)
        4 -> thumbnailImage = d_2.b(d_2.c(UrlImageAdapter)).a(reader,
            customScalarAdapters)
        else -> return ThemeFields(title, displayTitle, color, backgroundColor, thumbnailImage)
      }
    }
  }

  override fun b(
    writer: g_2,
    customScalarAdapters: z_2,
    value: ThemeFields
  ) {
    // Keys are written in the same order as FIELD_NAMES.
    writer.u("title")
    d_2.i.b(writer, customScalarAdapters, value.title)
    writer.u("displayTitle")
    d_2.i.b(writer, customScalarAdapters, value.displayTitle)
    writer.u("color")
    d_2.i.b(writer, customScalarAdapters, value.color)
    writer.u("backgroundColor")
    d_2.i.b(writer, customScalarAdapters, value.backgroundColor)
    writer.u("thumbnailImage")
    d_2.b(d_2.c(UrlImageAdapter)).b(writer, customScalarAdapters,
        value.thumbnailImage)
  }
}
