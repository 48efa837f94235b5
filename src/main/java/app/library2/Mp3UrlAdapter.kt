/*
 * Reads and writes a single-field logo object through NullableStringAdapter in both directions.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Builds SelviRexFields.PartnerLogo from a single nullable "url" field.
 */
@Suppress("UNCHECKED_CAST")
object Mp3UrlAdapter : Adapter<SelviRexFields.PartnerLogo> {
  private val RESPONSE_NAMES = listOf("url")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SelviRexFields.PartnerLogo {
    // Left null if "url" is absent, so a missing field and an explicit null decode alike.
    var url: String? = null

    while (true) {
      // Any name result other than 0 stops the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    return SelviRexFields.PartnerLogo(
      url = url
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields.PartnerLogo
  ) {
    // Always emits the name, writing JSON null when url is null, so the output never drops the
    // field.
    writer.name("url")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
