package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader2
import json.JsonWriter

object LibrarySoundAdapter : Adapter<LibraryColorFields> {
  /**
   * Positions here are the when-branch indices in fromJson; reordering or inserting a name
   * requires renumbering those branches.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "title", "description", "hatchId", "color", "image", "hidden", "filtersCollection")

  /**
   * Only __typename is required: it uses the non-null StringAdapter and is asserted with !!, so a
   * missing key throws NullPointerException. Other fields stay null when absent.
   */
  override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): LibraryColorFields {
    var title: String? = null
    var description: String? = null
    var hatchId: Int? = null
    var color: String? = null
    var image: LibraryColorFields.Image? = null
    var hidden: Boolean? = null
    var filtersCollection: LibraryColorFields.FiltersCollection? = null
    var typename: String? = null
    // Any result outside 0..7 ends the scan of this object.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> hatchId = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
        4 -> color = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> image = Adapters.nullable(Adapters.obj(ArtworkUrlAdapter)).fromJson(reader, customScalarAdapters)
        6 -> hidden = Adapters.NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        7 -> filtersCollection = Adapters.nullable(Adapters.obj(ItemCollectionAdapter)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The entry fragment is read from the start of the same object
    reader.rewind()
    val entry = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    return LibraryColorFields(
      typename = typename!!,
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

  /**
   * Writes every key, null or not, then lets the entry fragment append its sys key to the same
   * object; no object is opened or closed here, so the caller must do it.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryColorFields
  ) {
    writer.name("__typename")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    writer.name("title")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("hatchId")
    Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("color")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.color)
    writer.name("image")
    Adapters.nullable(Adapters.obj(ArtworkUrlAdapter)).toJson(writer, customScalarAdapters, value.image)
    writer.name("hidden")
    Adapters.NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("filtersCollection")
    Adapters.nullable(Adapters.obj(ItemCollectionAdapter)).toJson(writer, customScalarAdapters, value.filtersCollection)
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
