/*
 * Converts a theme object between JSON and ThemeFields, which has four nullable strings and an
 * optional nested thumbnail image read by UrlImageAdapter. Unlike the adapters that carry a
 * fragment, it makes a single pass over the object and needs no rewind.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ThumbnailFieldsAdapter : Adapter<ThemeFields> {
  private val FIELD_NAMES: List<String> = listOf("title", "displayTitle", "color",
      "backgroundColor", "thumbnailImage")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ThemeFields {
    var title: String? = null
    var displayTitle: String? = null
    var color: String? = null
    var backgroundColor: String? = null
    var thumbnailImage: ThemeFields.ThumbnailImage? = null
    while (true) {
      // selectName returns -1 at the end of the object, which returns the fields gathered so far.
      // An empty object yields a ThemeFields whose five fields are all null, and nothing here
      // throws on a missing key.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        1 -> displayTitle = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> color = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> backgroundColor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Without buffering, obj() reads thumbnailImage straight from the stream, and nullable()
        // maps a JSON null to a null value.
        4 -> thumbnailImage = UrlImageAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> return ThemeFields(title, displayTitle, color, backgroundColor, thumbnailImage)
      }
    }
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ThemeFields
  ) {
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("displayTitle")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.displayTitle)
    writer.name("color")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.color)
    writer.name("backgroundColor")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.backgroundColor)
    writer.name("thumbnailImage")
    UrlImageAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.thumbnailImage)
  }
}
