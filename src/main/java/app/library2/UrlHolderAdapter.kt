/*
 * Maps an object's url field to LibrarySoundFields.Image and back, the same way MediaUrlAdapter
 * does for SoundFields.PortraitImage. Because the two result types differ, neither adapter can
 * stand in for the other.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object UrlHolderAdapter : Adapter<LibrarySoundFields.Image> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      LibrarySoundFields.Image {
    var _url: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // A JSON null and an absent url both give url = null. If url is repeated, the last value
        // is kept.
        0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return LibrarySoundFields.Image(
      url = _url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LibrarySoundFields.Image,
  ) {
    // The name is written even when url is null, so the output is {"url":null} rather than an
    // empty object.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
