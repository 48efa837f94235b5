package app.library2

import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters
import json.JsonReader
import json.JsonWriter

/**
 * Maps a library sound object in two passes over one JSON object: first its own fields, then the
 * EntryFieldsAdapter fields after the rewind.
 */
object HatchAdapter : Adapter<LibrarySoundFields> {
  /**
   * The list positions are the selectName indexes, so they must stay in step with the when
   * branches below.
   */
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
      "title",
      "description",
      "hatchId",
      "image",
      "portraitImage",
      "hidden",
      "theme",
      "filtersCollection"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibrarySoundFields {
    var typename: String? = null
    var title: String? = null
    var description: String? = null
    var hatchId: Int? = null
    var image: LibrarySoundFields.Image? = null
    var portraitImage: LibrarySoundFields.PortraitImage? = null
    var hidden: Boolean? = null
    var theme: LibrarySoundFields.Theme? = null
    var filtersCollection: LibrarySoundFields.FiltersCollection? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = Adapters.NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // hatchId and hidden are nullable. A missing key or a JSON null leaves them null, not 0 or
        // false.
        3 -> hatchId = Adapters.NullableIntAdapter.fromJson(reader, customScalarAdapters)
        4 -> image =
            Adapters.nullable(Adapters.obj(UrlHolderAdapter, false)).fromJson(reader, customScalarAdapters)
        5 -> portraitImage =
            Adapters.nullable(Adapters.obj(PortraitImageAdapter, false)).fromJson(reader, customScalarAdapters)
        6 -> hidden = Adapters.NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        7 -> theme =
            Adapters.nullable(Adapters.obj(TitleAdapter2.ADAPTER, false)).fromJson(reader, customScalarAdapters)
        8 -> filtersCollection =
            Adapters.nullable(Adapters.obj(ItemListAdapter, false)).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    val entryFields = EntryFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws when __typename was absent. All other fields may be null.
    return LibrarySoundFields(
        typename = typename!!,
        title = title,
        description = description,
        hatchId = hatchId,
        image = image,
        portraitImage = portraitImage,
        hidden = hidden,
        theme = theme,
        filtersCollection = filtersCollection,
        entryFields = entryFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibrarySoundFields,
  ) {
    // The caller opens the object. The own keys are written first, then the fragment keys go into
    // the same object.
    writer.name("__typename")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
    writer.name("title")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    Adapters.NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("hatchId")
    Adapters.NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("image")
    Adapters.nullable(Adapters.obj(UrlHolderAdapter, false)).toJson(writer, customScalarAdapters, value.image)
    writer.name("portraitImage")
    Adapters.nullable(Adapters.obj(PortraitImageAdapter, false)).toJson(writer, customScalarAdapters,
        value.portraitImage)
    writer.name("hidden")
    Adapters.NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("theme")
    Adapters.nullable(Adapters.obj(TitleAdapter2.ADAPTER, false)).toJson(writer, customScalarAdapters, value.theme)
    writer.name("filtersCollection")
    Adapters.nullable(Adapters.obj(ItemListAdapter, false)).toJson(writer, customScalarAdapters, value.filtersCollection)
    EntryFieldsAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
