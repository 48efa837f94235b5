/*
 * Maps an object's url field to SoundFields.PortraitImage and back. The url is nullable at every
 * step, so an object without url, such as {}, reads as PortraitImage(url = null) without failing.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object MediaUrlAdapter : Adapter<SoundFields.PortraitImage> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SoundFields.PortraitImage {
    var _url: String? = null
    while(true) {
      // Any index other than 0 ends the loop, so only url is taken. If url is repeated, the last
      // value wins.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return SoundFields.PortraitImage(
      url = _url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: SoundFields.PortraitImage,
  ) {
    // A null url is still written, as an explicit JSON null rather than an omitted field.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
