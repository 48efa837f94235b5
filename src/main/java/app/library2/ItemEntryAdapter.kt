/*
 * Converts LibraryChannelFields.RecommendedColor between JSON and its model. __typename is read,
 * the reader is rewound, and LibrarySoundAdapter parses the same object into libraryColorFields.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ItemEntryAdapter : Adapter<LibraryChannelFields.RecommendedColor> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryChannelFields.RecommendedColor {
    var typename: String? = null
    // Only __typename is looked for; the first non-zero selectName result ends the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    val libraryColorFields = LibrarySoundAdapter.fromJson(reader, customScalarAdapters)
    // The !! throws NullPointerException when __typename never appeared; its value is passed
    // through unchecked.
    return LibraryChannelFields.RecommendedColor(
      __typename = typename!!,
      libraryColorFields = libraryColorFields
    )
  }

  /**
   * Mirrors fromJson: __typename comes first, then LibrarySoundAdapter adds libraryColorFields
   * beside it in the same object.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LibraryChannelFields.RecommendedColor,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    LibrarySoundAdapter.toJson(writer, customScalarAdapters, value.libraryColorFields)
  }
}
