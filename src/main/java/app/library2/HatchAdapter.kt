/*
 * Converts a response object to and from LibrarySoundFields. fromJson reads the nine listed fields
 * and passes image, portraitImage, theme and filtersCollection to their nested adapters. It then
 * rewinds and hands the same object to TypenameFragmentAdapter to build entryFields. toJson writes
 * those fields in list order and then lets the fragment adapter add its keys to the same object,
 * which the caller opens and closes.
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

object HatchAdapter : Adapter<LibrarySoundFields> {
  /**
   * The when branches in fromJson use positions in this list, so the order here and the branch
   * numbers must change together.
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
    // Each field starts null, so any key missing from the JSON stays null; only typename is
    // required later.
    var typename: String? = null
    var title: String? = null
    var description: String? = null
    var hatchId: Int? = null
    var image: LibrarySoundFields.Image? = null
    var portraitImage: LibrarySoundFields.PortraitImage? = null
    var hidden: Boolean? = null
    var theme: LibrarySoundFields.Theme? = null
    var filtersCollection: LibrarySoundFields.FiltersCollection? = null
    // Keys may arrive in any order; the loop stops as soon as selectName returns a value outside 0
    // to 8.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // hatchId is a nullable Int, so a JSON null and an absent key both give null.
        3 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        4 -> image =
            UrlHolderAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        5 -> portraitImage =
            PortraitImageAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        // hidden stays a nullable Boolean, so null remains distinct from false for callers.
        6 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        7 -> theme =
            TitleAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
        8 -> filtersCollection =
            ItemListAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    // This relies on the rewind just above: the fragment adapter starts again at the object's
    // first key and reads fields the loop has already passed.
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws NullPointerException when __typename was missing, and it does so only
    // after both passes have run.
    return LibrarySoundFields(
        __typename = typename!!,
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
    // Every key is written even when its value is null, so the output always has all nine names.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("hatchId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("image")
    UrlHolderAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.image)
    writer.name("portraitImage")
    PortraitImageAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.portraitImage)
    writer.name("hidden")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("theme")
    TitleAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.theme)
    writer.name("filtersCollection")
    ItemListAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.filtersCollection)
    // The fragment's keys are appended with no name call of their own, mirroring the second read
    // pass in fromJson.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
