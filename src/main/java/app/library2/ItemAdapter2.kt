/*
 * Reads a polymorphic list item in two stages. It first takes the item's __typename, then parses
 * each fragment whose type condition matches that name, rewinding the reader to the object's start
 * before each one. The three fragment fields are independent, so any fragment that does not match
 * stays null. toJson writes __typename followed by whichever fragments are non-null, all into the
 * same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.possibleTypes
import com.apollographql.apollo3.api.evaluate
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemAdapter2 : Adapter<AudioListFields.Item1> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AudioListFields.Item1 {
    var typename: String? = null
    // Only __typename is looked up here, and the loop ends on the first result other than 0.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // A response without __typename fails here, because every fragment choice below depends on it.
    check(typename != null) {
      "__typename was not found"
    }

    // Each matching fragment is read from the start of the same object
    var onChannel: LibraryChannelFields? = null
    // This matches only when the typename is "Channel". For example, a typename of "Track" skips
    // this block and the next one, and fills only onTrack.
    if (possibleTypes("Channel").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onChannel = HatchSummaryAdapter.fromJson(reader, customScalarAdapters)
    }

    var onSound: LibrarySoundFields? = null
    if (possibleTypes("Sound").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onSound = HatchAdapter.fromJson(reader, customScalarAdapters)
    }

    var onTrack: LibraryTrackFields? = null
    if (possibleTypes("Track").evaluate(customScalarAdapters.adapterContext.variables(), typename, customScalarAdapters.adapterContext, null)) {
      reader.rewind()
      onTrack = EntryAdapter.fromJson(reader, customScalarAdapters)
    }

    return AudioListFields.Item1(
      __typename = typename,
      libraryChannelFields = onChannel,
      librarySoundFields = onSound,
      libraryTrackFields = onTrack
    )
  }

  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: AudioListFields.Item1
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Null fragments are left out. A value built by fromJson therefore writes back only the
    // matching fragment's fields after __typename.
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
