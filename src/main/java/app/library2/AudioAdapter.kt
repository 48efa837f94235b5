/*
 * Converts an Audio value between JSON and its model, choosing which fragment data to read from
 * __typename. fromJson reads __typename first. For each of Channel, Sound and Track whose
 * condition matches, it rewinds the reader and lets that type's adapter parse the whole object
 * again. toJson writes __typename and then lets each present fragment adapter add its fields to
 * the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object AudioAdapter : Adapter<AudioLightComboFields.Audio> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AudioLightComboFields.Audio {
    var typename: String? = null
    // Only __typename is selected here; the loop ends as soon as selectName returns anything other
    // than 0.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing __typename fails with IllegalStateException, because the type conditions below
    // cannot be judged without it.
    check(typename != null) { "__typename was not found" }
    // Each matching type condition reads its fields from the same object again
    var libraryChannelFields: LibraryChannelFields? = null
    // Each possibleTypes set holds one type name, so at most one of the three branches runs. A
    // typename of "Sound" fills only librarySoundFields, and any other unlisted typename leaves
    // all three null.
    if (possibleTypes("Channel").evaluate(customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      libraryChannelFields = HatchSummaryAdapter.fromJson(reader, customScalarAdapters)
    }
    var librarySoundFields: LibrarySoundFields? = null
    if (possibleTypes("Sound").evaluate(customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      librarySoundFields = HatchAdapter.fromJson(reader, customScalarAdapters)
    }
    var libraryTrackFields: LibraryTrackFields? = null
    if (possibleTypes("Track").evaluate(customScalarAdapters.adapterContext.variables(), typename,
        customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      libraryTrackFields = EntryAdapter.fromJson(reader, customScalarAdapters)
    }
    return AudioLightComboFields.Audio(
      __typename = typename,
      libraryChannelFields = libraryChannelFields,
      librarySoundFields = librarySoundFields,
      libraryTrackFields = libraryTrackFields
    )
  }

  /**
   * Writes into an object the caller has already opened, and the fragment fields go flat beside
   * __typename rather than as nested objects.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AudioLightComboFields.Audio,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    if (value.libraryChannelFields != null) {
      HatchSummaryAdapter.toJson(writer, customScalarAdapters, value.libraryChannelFields)
    }
    if (value.librarySoundFields != null) {
      HatchAdapter.toJson(writer, customScalarAdapters, value.librarySoundFields)
    }
    if (value.libraryTrackFields != null) {
      EntryAdapter.toJson(writer, customScalarAdapters, value.libraryTrackFields)
    }
  }
}
