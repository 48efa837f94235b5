/*
 * Maps TrackFields to and from JSON: sixteen listed keys, where __typename is required and the
 * rest are nullable scalars or nullable nested objects, plus fragment fields read by
 * TypenameFragmentAdapter. fromJson fills one local per key in whatever order the keys arrive,
 * then rewinds so the fragment adapter rereads the same object. toJson writes the keys in
 * RESPONSE_FIELDS order and appends the fragment fields last.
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

internal object HatchItemAdapter : Adapter<TrackFields> {
  /**
   * Each name's position here is the index selectName returns and the when branch in fromJson
   * matches, so inserting or reordering a name means renumbering every branch after it.
   */
  private val RESPONSE_FIELDS: List<String> = listOf("__typename",
      "hatchId",
      "title",
      "description",
      "hidden",
      "newItem",
      "tier",
      "narrator",
      "author",
      "duration",
      "audioType",
      "subcontentType",
      "image",
      "thumbnailImage",
      "mp3File",
      "filtersCollection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TrackFields {
    // Every local starts null; a key absent from the response leaves it null, which the
    // constructor accepts for every field except __typename.
    var typename: String? = null
    var hatchId: Int? = null
    var title: String? = null
    var description: String? = null
    var hidden: Boolean? = null
    var newItem: Boolean? = null
    var tier: String? = null
    var narrator: String? = null
    var author: String? = null
    var duration: Int? = null
    var audioType: String? = null
    var subcontentType: String? = null
    var image: TrackFields.Image? = null
    var thumbnailImage: TrackFields.ThumbnailImage? = null
    var mp3File: TrackFields.Mp3File? = null
    var filtersCollection: TrackFields.FiltersCollection? = null
    while (true) {
      // Worked case: the key duration sits at position 9, so selectName returns 9 and
      // NullableIntAdapter reads it, turning JSON null into null. If a key occurs twice, the later
      // value replaces the earlier one.
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        5 -> newItem = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        6 -> tier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        7 -> narrator = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        8 -> author = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        9 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        10 -> audioType = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        11 -> subcontentType = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // Nested objects go through obj(), which opens and closes their JSON object, and
        // nullable(), which turns a JSON null into a null field instead of calling the inner
        // adapter.
        12 -> image = MediaImageAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        13 -> thumbnailImage = OnTrackAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        14 -> mp3File = UrlAdapter4.obj().nullable().fromJson(reader,
            customScalarAdapters)
        15 -> filtersCollection = FiltersCollectionAdapter2.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.rewind()
    // The loop above has already consumed the object, so without the rewind
    // TypenameFragmentAdapter would start past the last key.
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws NullPointerException when __typename never arrived; every other field is
    // passed on as read, null included.
    return TrackFields(
      __typename = typename!!,
      hatchId = hatchId,
      title = title,
      description = description,
      hidden = hidden,
      newItem = newItem,
      tier = tier,
      narrator = narrator,
      author = author,
      duration = duration,
      audioType = audioType,
      subcontentType = subcontentType,
      image = image,
      thumbnailImage = thumbnailImage,
      mp3File = mp3File,
      filtersCollection = filtersCollection,
      entryFields = entryFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: TrackFields
  ) {
    // Null values are written as JSON null rather than skipped, so every key in RESPONSE_FIELDS
    // appears in the output.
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

    writer.name("newItem")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.newItem)

    writer.name("tier")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.tier)

    writer.name("narrator")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.narrator)

    writer.name("author")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.author)

    writer.name("duration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)

    writer.name("audioType")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioType)

    writer.name("subcontentType")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.subcontentType)

    // The same obj().nullable() wrappers as in fromJson write JSON null for a null nested field,
    // and otherwise wrap its keys in an object.
    writer.name("image")
    MediaImageAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.image)

    writer.name("thumbnailImage")
    OnTrackAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.thumbnailImage)

    writer.name("mp3File")
    UrlAdapter4.obj().nullable().toJson(writer, customScalarAdapters, value.mp3File)

    writer.name("filtersCollection")
    FiltersCollectionAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
        value.filtersCollection)

    // entryFields goes last and has no key, so its fields join this object. This mirrors how a
    // reads them after reader.rewind().
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
