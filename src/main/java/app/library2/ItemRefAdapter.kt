/*
 * Reads a SoundFields.Theme object in two passes. The first pass reads only __typename; then,
 * after rewinding to the object's start, ThumbnailFieldsAdapter reads the whole object again into
 * themeFields. toJson writes __typename and then lets ThumbnailFieldsAdapter write its keys into
 * the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemRefAdapter : Adapter<SoundFields.Theme> {
  private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.Theme {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment fields are read from the same object again
    reader.rewind()
    // This comes after the rewind, so the fragment adapter also sees the __typename key the loop
    // consumed.
    val themeFields = ThumbnailFieldsAdapter.fromJson(reader, customScalarAdapters)
    // typename!! throws NullPointerException when __typename was absent.
    return SoundFields.Theme(
        __typename = typename!!,
        themeFields = themeFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SoundFields.Theme,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    ThumbnailFieldsAdapter.toJson(writer, customScalarAdapters, value.themeFields)
  }
}
