/*
 * Converts LibraryTrackFields.PortraitImage to and from a JSON object with a single nullable url,
 * in the same shape as MediaImageAdapter. EntryAdapter uses it, wrapped in obj().nullable(), for
 * the portraitImage field.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object PortraitImageAdapter2 : Adapter<LibraryTrackFields.PortraitImage> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  @Suppress("NAME_SHADOWING")
  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibraryTrackFields.PortraitImage {
    var url: String? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Building the result cannot fail over missing keys, because url is the only field and it is
    // nullable.
    return LibraryTrackFields.PortraitImage(
      url = url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: LibraryTrackFields.PortraitImage
  ) {
    writer.name("url")
    // The url key is always written, as JSON null when value.url is null.
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
