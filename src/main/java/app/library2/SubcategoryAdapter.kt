/*
 * Converts ColorListFields.Item1 between JSON and its model by reading __typename, rewinding, and
 * letting LibrarySoundAdapter parse libraryColorFields. This is the same pairing ItemEntryAdapter
 * uses for RecommendedColor.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SubcategoryAdapter : Adapter<ColorListFields.Item1> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ColorListFields.Item1 {
    var typename: String? = null
    // Only __typename is selected, and any selectName result other than 0 stops the loop.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    val libraryColorFields = LibrarySoundAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename makes !! throw NullPointerException, and no type condition is
    // evaluated.
    return ColorListFields.Item1(
      __typename = typename!!,
      libraryColorFields = libraryColorFields
    )
  }

  /**
   * Writes __typename and then lets LibrarySoundAdapter add its fields flat into the same open
   * object.
   */
  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: ColorListFields.Item1,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    LibrarySoundAdapter.toJson(writer, customScalarAdapters, value.libraryColorFields)
  }
}
