/*
 * Reads a Light object in two passes. The first pass reads only its __typename. After a rewind,
 * the second pass reads the whole object again through LibrarySoundAdapter, and that result is
 * stored as libraryColorFields. Writing mirrors this by emitting __typename and then the
 * fragment's fields.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object FragmentItemAdapter : Adapter<AudioLightComboFields.Light> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AudioLightComboFields.Light {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter can read it as well
    reader.rewind()
    // Depends on the rewind above; without it, LibrarySoundAdapter would start after the fields
    // already consumed.
    val libraryColorFields = LibrarySoundAdapter.fromJson(reader, customScalarAdapters)
    return AudioLightComboFields.Light(
      __typename = typename!!,
      libraryColorFields = libraryColorFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AudioLightComboFields.Light
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // No new object is opened here, so the fragment's fields land next to __typename in one JSON
    // object.
    LibrarySoundAdapter.toJson(writer, customScalarAdapters, value.libraryColorFields)
  }
}
