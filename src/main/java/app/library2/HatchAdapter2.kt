/*
 * Converts a channel object and its tracks between JSON and ChannelFieldsWithTracks, in both
 * directions. fromJson walks the object's fields by their position in RESPONSE_NAMES and hands
 * each value to a scalar adapter or to a nested object adapter. It then rewinds and lets
 * TypenameFragmentAdapter read the same object again into entryFields. toJson writes the same
 * names in the same order, then appends the fragment's fields into the same object rather than
 * into a nested one. Neither method opens or closes the JSON object, so both expect to run inside
 * one, as when wrapped with obj().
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

/**
 * Stateless singleton whose only field is the fixed name list, so one instance serves every call.
 */
object HatchAdapter2 : Adapter<ChannelFieldsWithTracks> {
  /**
   * Order matters because selectName returns the position in this list and each branch of fromJson
   * is keyed by that position; for example, "hidden" is at index 5, so case 5 reads a Boolean.
   * Adding or moving a name shifts every later index, so the when branches must shift with it.
   */
  private val RESPONSE_NAMES = listOf("__typename", "hatchId", "title", "description",
      "recommendedDuration", "hidden", "beta", "newItem", "image", "portraitImage",
      "thumbnailImage", "recommendedColor", "tier", "narrator", "maxDuration", "audioType",
      "subcontentType", "channelType", "tracksCollection", "trailerMp3", "editPhaseTypeCollection",
      "theme", "filtersCollection", "about", "additionalPhotosCollection",
      "socialMediaHandlesCollection")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelFieldsWithTracks {
    // Each field starts as null and stays null when its key is absent. A key seen twice keeps the
    // last value, because each branch simply assigns.
    var __typename: String? = null
    var hatchId: Int? = null
    var title: String? = null
    var description: String? = null
    var recommendedDuration: Int? = null
    var hidden: Boolean? = null
    var beta: Boolean? = null
    var newItem: Boolean? = null
    var image: ChannelFieldsWithTracks.Image? = null
    var portraitImage: ChannelFieldsWithTracks.PortraitImage? = null
    var thumbnailImage: ChannelFieldsWithTracks.ThumbnailImage? = null
    var recommendedColor: ChannelFieldsWithTracks.RecommendedColor? = null
    var tier: String? = null
    var narrator: String? = null
    var maxDuration: Int? = null
    var audioType: String? = null
    var subcontentType: String? = null
    var channelType: String? = null
    var tracksCollection: ChannelFieldsWithTracks.TracksCollection? = null
    var trailerMp3: ChannelFieldsWithTracks.TrailerMp3? = null
    var editPhaseTypeCollection: ChannelFieldsWithTracks.EditPhaseTypeCollection? = null
    var theme: ChannelFieldsWithTracks.Theme? = null
    var filtersCollection: ChannelFieldsWithTracks.FiltersCollection? = null
    var about: String? = null
    var additionalPhotosCollection: ChannelFieldsWithTracks.AdditionalPhotosCollection? = null
    var socialMediaHandlesCollection: ChannelFieldsWithTracks.SocialMediaHandlesCollection? = null
    // Loops until selectName returns something other than an index into RESPONSE_NAMES, which the
    // else branch treats as the end of the fields this adapter reads.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Only __typename uses the non-nullable StringAdapter; every other field here accepts JSON
        // null.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> hatchId = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        2 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> recommendedDuration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        5 -> hidden = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        6 -> beta = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        7 -> newItem = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
        // Nested objects go through obj(), which opens and closes the inner JSON object around the
        // inner adapter. They also go through nullable(), which turns a JSON null into a Kotlin
        // null instead of opening an object.
        8 -> image =
            IconAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        9 -> portraitImage =
            UrlAdapter3.obj().nullable().fromJson(reader, customScalarAdapters)
        10 -> thumbnailImage =
            LinkUrlAdapter.obj().nullable().fromJson(reader,
                customScalarAdapters)
        // obj(true) buffers the inner object first, so an inner adapter that rewinds to re-read
        // fragment fields can do so; theme below is read the same way.
        11 -> recommendedColor =
            TypedFragmentAdapter.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        12 -> tier = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        13 -> narrator = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        14 -> maxDuration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
        15 -> audioType = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        16 -> subcontentType = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        17 -> channelType = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        18 -> tracksCollection =
            ItemsWrapperAdapter.obj().nullable().fromJson(reader,
                customScalarAdapters)
        19 -> trailerMp3 =
            ImageAdapter2.obj().nullable().fromJson(reader,
                customScalarAdapters)
        20 -> editPhaseTypeCollection =
            ItemsAdapter5.obj().nullable().fromJson(reader,
                customScalarAdapters)
        21 -> theme =
            CategoryRefAdapter.obj(true).nullable().fromJson(reader,
                customScalarAdapters)
        22 -> filtersCollection = ItemsAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        23 -> about = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        24 -> additionalPhotosCollection =
            ItemsCollectionAdapter2.obj().nullable().fromJson(reader,
                customScalarAdapters)
        25 -> socialMediaHandlesCollection =
            ItemsDataAdapter.obj().nullable().fromJson(reader,
                customScalarAdapters)
        else -> break
      }
    }
    // read the object again for the shared fragment fields
    reader.rewind()
    // This call runs only after the loop has consumed the fields and rewind has moved back to the
    // start of the object, so TypenameFragmentAdapter sees every key again and picks out the ones
    // its fragment needs. The reader passed in must therefore be one that can rewind here.
    val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
    // __typename!! throws a NullPointerException when the object had no __typename key. Every
    // other field is passed through as read, null included.
    return ChannelFieldsWithTracks(
        __typename = __typename!!,
        hatchId = hatchId,
        title = title,
        description = description,
        recommendedDuration = recommendedDuration,
        hidden = hidden,
        beta = beta,
        newItem = newItem,
        image = image,
        portraitImage = portraitImage,
        thumbnailImage = thumbnailImage,
        recommendedColor = recommendedColor,
        tier = tier,
        narrator = narrator,
        maxDuration = maxDuration,
        audioType = audioType,
        subcontentType = subcontentType,
        channelType = channelType,
        tracksCollection = tracksCollection,
        trailerMp3 = trailerMp3,
        editPhaseTypeCollection = editPhaseTypeCollection,
        theme = theme,
        filtersCollection = filtersCollection,
        about = about,
        additionalPhotosCollection = additionalPhotosCollection,
        socialMediaHandlesCollection = socialMediaHandlesCollection,
        entryFields = entryFields
    )
  }

  /**
   * Writes names in the same order as RESPONSE_NAMES and emits every key even when its value is
   * null, written as JSON null. Output from here therefore carries each name that fromJson looks
   * up.
   */
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: ChannelFieldsWithTracks
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("hatchId")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.hatchId)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("recommendedDuration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.recommendedDuration)
    writer.name("hidden")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hidden)
    writer.name("beta")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.beta)
    writer.name("newItem")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.newItem)
    // Each nested value uses the same adapter chain as in fromJson, including obj(true) for
    // recommendedColor and theme, so the read and write shapes stay matched.
    writer.name("image")
    IconAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.image)
    writer.name("portraitImage")
    UrlAdapter3.obj().nullable().toJson(writer, customScalarAdapters,
        value.portraitImage)
    writer.name("thumbnailImage")
    LinkUrlAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.thumbnailImage)
    writer.name("recommendedColor")
    TypedFragmentAdapter.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.recommendedColor)
    writer.name("tier")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.tier)
    writer.name("narrator")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.narrator)
    writer.name("maxDuration")
    NullableIntAdapter.toJson(writer, customScalarAdapters, value.maxDuration)
    writer.name("audioType")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.audioType)
    writer.name("subcontentType")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.subcontentType)
    writer.name("channelType")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.channelType)
    writer.name("tracksCollection")
    ItemsWrapperAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.tracksCollection)
    writer.name("trailerMp3")
    ImageAdapter2.obj().nullable().toJson(writer, customScalarAdapters,
        value.trailerMp3)
    writer.name("editPhaseTypeCollection")
    ItemsAdapter5.obj().nullable().toJson(writer, customScalarAdapters,
        value.editPhaseTypeCollection)
    writer.name("theme")
    CategoryRefAdapter.obj(true).nullable().toJson(writer,
        customScalarAdapters, value.theme)
    writer.name("filtersCollection")
    ItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.filtersCollection)
    writer.name("about")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.about)
    writer.name("additionalPhotosCollection")
    ItemsCollectionAdapter2.obj().nullable().toJson(writer,
        customScalarAdapters, value.additionalPhotosCollection)
    writer.name("socialMediaHandlesCollection")
    ItemsDataAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.socialMediaHandlesCollection)
    // Fragment fields are written last, directly into this object rather than under their own
    // name. This mirrors how fromJson reads them from the same object after rewinding.
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
