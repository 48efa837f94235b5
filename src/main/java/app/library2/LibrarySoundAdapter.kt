/*
 * Reads and writes LibraryColorFields from one JSON object. fromJson first collects eight named
 * fields into locals, then rewinds and parses the same object again through
 * TypenameFragmentAdapter to fill entryFields. toJson mirrors this: it writes the eight fields,
 * then the entry fragment's own fields into the same object, with no nested key for the fragment.
 * Only __typename and the entry fragment are required; every other field may be absent or null.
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

object LibrarySoundAdapter : Adapter<LibraryColorFields> {
  /**
   * Each name's index in this list is its branch number in fromJson's when, so reordering the list
   * means renumbering those branches.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "title", "description", "hatchId", "color", "image", "hidden", "filtersCollection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryColorFields {
    var title: String? = null
    var description: String? = null
    var hatchId: Int? = null
    var color: String? = null
    var image: LibraryColorFields.Image? = null
    var hidden: Boolean? = null
    var filtersCollection: LibraryColorFields.FiltersCollection? = null
    var typename: String? = null
    // Fields may arrive in any order, because selectName maps each name to its position; for
    // example, "hidden" gives 6.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        4 -> color = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // image and filtersCollection are nested objects, so obj() handles their braces and
        // nullable() accepts a JSON null in their place.
        5 -> image = ArtworkUrlAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        6 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        7 -> filtersCollection = ItemCollectionAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The entry fragment is read from the start of the same object
    reader.rewind()
    val entry = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename makes typename!! throw, while the optional fields simply stay null.
    return LibraryColorFields(
      __typename = typename!!,
      title = title,
      description = description,
      hatchId = hatchId,
      color = color,
      image = image,
      hidden = hidden,
      filtersCollection = filtersCollection,
      entryFields = entry
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryColorFields
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("hatchId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("color")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.color)
    writer.name("image")
    ArtworkUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.image)
    writer.name("hidden")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("filtersCollection")
    ItemCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.filtersCollection)
    // The fragment writes its "sys" key directly into the current object.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
