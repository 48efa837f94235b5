/*
 * Converts a library channel summary between JSON and LibraryChannelFields, using the same read
 * pattern as the fuller channel adapter. fromJson runs a positional loop over fourteen names,
 * rewinds, and then has TypenameFragmentAdapter read the same object into entryFields. toJson
 * writes the fourteen names in list order and then writes the fragment's fields into the same
 * object. Both methods work inside an object that something else has opened.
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

object HatchSummaryAdapter : Adapter<LibraryChannelFields> {
  /**
   * Indices here differ from the fuller channel list: "title" is 3 and "hatchId" is 4. Read the
   * case numbers in fromJson against this list, not against another adapter's.
   */
  private val RESPONSE_NAMES = listOf("__typename", "tier", "description", "title", "hatchId",
      "recommendedDuration", "maxDuration", "image", "portraitImage", "recommendedColor", "theme",
      "hidden", "beta", "filtersCollection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryChannelFields {
    var __typename: String? = null
    var tier: String? = null
    var description: String? = null
    var title: String? = null
    var hatchId: Int? = null
    var recommendedDuration: Int? = null
    var maxDuration: Int? = null
    var image: LibraryChannelFields.Image? = null
    var portraitImage: LibraryChannelFields.PortraitImage? = null
    var recommendedColor: LibraryChannelFields.RecommendedColor? = null
    var theme: LibraryChannelFields.Theme? = null
    var hidden: Boolean? = null
    var beta: Boolean? = null
    var filtersCollection: LibraryChannelFields.FiltersCollection? = null
    // Ends at the first selectName result that is not an index into the list. Absent keys leave
    // their variables null, and a repeated key overwrites the earlier value.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> tier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        5 -> recommendedDuration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        6 -> maxDuration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        7 -> image = UrlAdapter5.obj().nullable().fromJson(reader,
            customScalarAdapters)
        8 -> portraitImage = UrlAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        // Only recommendedColor is read through a buffered obj(true) here, which lets its inner
        // adapter rewind within that nested object; theme uses plain obj().
        9 -> recommendedColor =
            ItemEntryAdapter.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        10 -> theme = TitleAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        11 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        12 -> beta = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        13 -> filtersCollection =
            FiltersCollectionAdapter3.obj().nullable().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // read the object again for the shared fragment fields
    reader.rewind()
    // Reads from the start of the object again after the rewind, so this call must stay after both
    // the loop and the rewind. Its result goes into the entryFields parameter.
    val typedFragmentFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // __typename!! fails with a NullPointerException when the key was missing; all other fields
    // may be null.
    return LibraryChannelFields(
        __typename = __typename!!,
        tier = tier,
        description = description,
        title = title,
        hatchId = hatchId,
        recommendedDuration = recommendedDuration,
        maxDuration = maxDuration,
        image = image,
        portraitImage = portraitImage,
        recommendedColor = recommendedColor,
        theme = theme,
        hidden = hidden,
        beta = beta,
        filtersCollection = filtersCollection,
        entryFields = typedFragmentFields
    )
  }

  /**
   * Writes every key in list order, even when its value is null, so the output carries the same
   * names that fromJson looks up.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryChannelFields
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("tier")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.tier)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("hatchId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("recommendedDuration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.recommendedDuration)
    writer.name("maxDuration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.maxDuration)
    writer.name("image")
    UrlAdapter5.obj().nullable().toJson(writer, customScalarAdapters,
        value.image)
    writer.name("portraitImage")
    UrlAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.portraitImage)
    writer.name("recommendedColor")
    ItemEntryAdapter.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.recommendedColor)
    writer.name("theme")
    TitleAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.theme)
    writer.name("hidden")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("beta")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.beta)
    writer.name("filtersCollection")
    FiltersCollectionAdapter3.obj().nullable().toJson(writer,
        customScalarAdapters, value.filtersCollection)
    // Written after the listed fields and without a name of its own, so the fragment's keys sit
    // beside them in one object.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
