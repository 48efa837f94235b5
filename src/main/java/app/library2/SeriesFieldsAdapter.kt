/*
 * Converts a series object between JSON and ColorFields. fromJson reads ten listed keys in any
 * order and passes nested image and collection objects to their own adapters through
 * obj().nullable(). It then takes the fragment's fields from a second pass over the same object by
 * TypenameFragmentAdapter. toJson writes the ten keys in list order and then lets the fragment
 * adapter add its fields to the same open object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.NullableBooleanAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SeriesFieldsAdapter : Adapter<ColorFields> {
  /**
   * Indexes 0 to 9 of this list are the case labels in fromJson; adding or moving a name requires
   * matching changes there and in toJson.
   */
  private val FIELD_NAMES: List<String> = listOf("__typename", "hatchId", "title", "description",
      "hidden", "color", "rotateSeries", "image", "seriesCollection", "filtersCollection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ColorFields {
    var __typename: String? = null
    var hatchId: Int? = null
    var title: String? = null
    var description: String? = null
    var hidden: Boolean? = null
    var color: String? = null
    var rotateSeries: Boolean? = null
    var image: ColorFields.Image? = null
    var seriesCollection: ColorFields.SeriesCollection? = null
    var filtersCollection: ColorFields.FiltersCollection? = null
    while (true) {
      // selectName skips keys that are not in FIELD_NAMES and returns -1 only when the object runs
      // out of names, so every listed key is read before the fragment pass starts. A key appearing
      // twice keeps its last value.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        5 -> color = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        6 -> rotateSeries = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        // obj() opens and closes the nested object around the inner adapter, and nullable() turns
        // a JSON null into a null field instead of calling the inner adapter.
        7 -> image = ThumbnailUrlAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        8 -> seriesCollection = ItemsAdapter3.obj().nullable().fromJson(reader,
            customScalarAdapters)
        9 -> filtersCollection = ItemsDataAdapter3.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> {
          // read the same object again for the fragment's own fields
          reader.rewind()
          val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
          // Only __typename is forced non-null: if it never appeared, __typename!! throws a
          // NullPointerException, while the other nine fields remain null when missing.
          return ColorFields(__typename!!, hatchId, title, description, hidden, color, rotateSeries,
              image, seriesCollection, filtersCollection, entryFields)
        }
      }
    }
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ColorFields
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("hatchId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("hidden")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("color")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.color)
    writer.name("rotateSeries")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.rotateSeries)
    writer.name("image")
    ThumbnailUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.image)
    writer.name("seriesCollection")
    ItemsAdapter3.obj().nullable().toJson(writer, customScalarAdapters,
        value.seriesCollection)
    writer.name("filtersCollection")
    ItemsDataAdapter3.obj().nullable().toJson(writer, customScalarAdapters,
        value.filtersCollection)
    // No endObject follows; the caller that opened the object closes it after the fragment fields
    // are written.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
