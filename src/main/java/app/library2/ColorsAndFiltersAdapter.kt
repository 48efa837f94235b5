/*
 * Reads and writes ColorListFields: __typename, two nullable collections, and fragment fields that
 * TypenameFragmentAdapter takes from the same JSON object. fromJson makes two passes, first over
 * the listed keys and then, after a rewind, through the fragment adapter from the object's first
 * key again, so the reader it gets must support rewind.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object ColorsAndFiltersAdapter : Adapter<ColorListFields> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename",
      "filtersCollection",
      "colorsCollection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ColorListFields {
    var typename: String? = null
    var filtersCollection: ColorListFields.FiltersCollection? = null
    var colorsCollection: ColorListFields.ColorsCollection? = null
    while (true) {
      // The index follows RESPONSE_FIELDS order: for example the key colorsCollection gives 2 and
      // goes to ColorItemsAdapter, and a JSON null for either collection leaves it null.
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> filtersCollection = ItemListAdapter2.obj().nullable().fromJson(reader,
            customScalarAdapters)
        2 -> colorsCollection = ColorItemsAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.rewind()
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws NullPointerException if __typename was absent; both collections may stay
    // null.
    return ColorListFields(
      __typename = typename!!,
      filtersCollection = filtersCollection,
      colorsCollection = colorsCollection,
      entryFields = entryFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ColorListFields
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    writer.name("filtersCollection")
    ItemListAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.filtersCollection)

    writer.name("colorsCollection")
    ColorItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.colorsCollection)

    // The fragment fields follow the three keys inside the same object, with no key of their own.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
