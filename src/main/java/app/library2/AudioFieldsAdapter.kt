/*
 * Converts a featured audio list object between JSON and SelviRexFields.OnFeaturedAudioList. It
 * reads five named fields and also the fields of a fragment taken from the same JSON object.
 * fromJson collects the named fields in any order until the object ends, then rewinds and lets
 * TypenameFragmentAdapter read the object a second time. toJson writes the same fields in a fixed
 * order and then appends the fragment's fields.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioFieldsAdapter : Adapter<SelviRexFields.OnFeaturedAudioList> {
  /**
   * Each name's position in this list is the index selectName returns, and the when branches in
   * fromJson match on those indexes, so reordering the list means renumbering the branches.
   */
  private val FIELD_NAMES: List<String> = listOf("__typename", "title", "description", "audioList",
      "image")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelviRexFields.OnFeaturedAudioList {
    var __typename: String? = null
    var title: String? = null
    var description: String? = null
    var audioList: SelviRexFields.AudioList? = null
    var image: SelviRexFields.Image? = null
    while (true) {
      // selectName skips names that are not in the list and returns -1 once the object has no more
      // names; only that reaches the else branch. A key that appears twice keeps its last value.
      when (reader.selectName(FIELD_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        2 -> description = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> audioList = BetaAdapter.obj(true).nullable().fromJson(reader,
            customScalarAdapters)
        4 -> image = ThumbnailImageAdapter.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> {
          // read the same object again for the fragment's own fields
          reader.rewind()
          val entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
          // __typename!! throws if the object had no __typename key, while the other four fields
          // stay null when absent.
          return SelviRexFields.OnFeaturedAudioList(__typename!!, title, description, audioList, image,
              entryFields)
        }
      }
    }
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields.OnFeaturedAudioList
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("title")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("description")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.description)
    writer.name("audioList")
    BetaAdapter.obj(true).nullable().toJson(writer, customScalarAdapters,
        value.audioList)
    writer.name("image")
    ThumbnailImageAdapter.obj().nullable().toJson(writer, customScalarAdapters,
        value.image)
    TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
  }
}
