/*
 * Converts LibraryTrackFields, a record with ten optional fields plus shared fragment fields, to
 * and from JSON. fromJson reads scalars with the built-in nullable adapters and the four nested
 * objects through obj().nullable() wrappers. It then rewinds the reader and lets
 * TypenameFragmentAdapter reparse the same object into entryFields. toJson writes every listed
 * key, with null for missing values, and appends the fragment's fields to the same object. Because
 * of the rewind, the reader passed in must support returning to the start of the object.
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

public object EntryAdapter : Adapter<LibraryTrackFields> {
  /**
   * Eleven names, indexed 0 to 10; each index must match its branch in fromJson's when.
   */
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "title", "hatchId", "tier",
      "description", "duration", "image", "portraitImage", "hidden", "theme", "filtersCollection")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryTrackFields {
    var typename: String? = null
    var title: String? = null
    var hatchId: Int? = null
    var tier: String? = null
    var description: String? = null
    var duration: Int? = null
    var image: LibraryTrackFields.Image? = null
    var portraitImage: LibraryTrackFields.PortraitImage? = null
    var hidden: Boolean? = null
    var theme: LibraryTrackFields.Theme? = null
    var filtersCollection: LibraryTrackFields.FiltersCollection? = null
    // This do-while with a plain break behaves like the labeled loops in the other adapters: it
    // repeats until selectName returns something outside 0 to 10.
    do  {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        3 -> tier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        // For nested objects, nullable() turns a JSON null into a Kotlin null without calling the
        // inner adapter. obj() opens and closes the nested JSON object around the inner adapter's
        // fields.
        6 -> image =
            ImageAdapter3.obj().nullable(). fromJson(reader, customScalarAdapters)
        7 -> portraitImage =
            PortraitImageAdapter2.obj().nullable(). fromJson(reader, customScalarAdapters)
        8 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        9 -> theme =
            TitleAdapter3.obj().nullable(). fromJson(reader, customScalarAdapters)
        10 -> filtersCollection =
            FiltersCollectionAdapter.obj().nullable(). fromJson(reader, customScalarAdapters)
        else -> break
      }
    } while(true)
    // Rewind so the fragment adapter reads the same object again
    reader.rewind()
    // After the rewind, TypenameFragmentAdapter sees the object from its first key again,
    // including keys already consumed by the loop above.
    val __onEntry = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // Only __typename is required, and typename!! throws without it; the other ten values may be
    // null here.
    return LibraryTrackFields(
      __typename = typename!!,
      title = title,
      hatchId = hatchId,
      tier = tier,
      description = description,
      duration = duration,
      image = image,
      portraitImage = portraitImage,
      hidden = hidden,
      theme = theme,
      filtersCollection = filtersCollection,
      entryFields = __onEntry
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryTrackFields
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("hatchId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("tier")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.tier)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("duration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)
    writer.name("image")
    // On writing, nullable() emits a JSON null for a null value; otherwise obj() wraps the nested
    // fields in their own object under the key just named.
    ImageAdapter3.obj().nullable().toJson(writer, customScalarAdapters,
        value.image)
    writer.name("portraitImage")
    PortraitImageAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
        value.portraitImage)
    writer.name("hidden")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("theme")
    TitleAdapter3.obj().nullable().toJson(writer, customScalarAdapters,
        value.theme)
    writer.name("filtersCollection")
    FiltersCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.filtersCollection)
    // The fragment's fields are appended to this same object after the listed keys.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
