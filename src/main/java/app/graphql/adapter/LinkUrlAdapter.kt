/*
 * Reads and writes an Icon as a JSON object with only a nullable "url" string. The object's braces
 * are left to the caller.
 */
package app.graphql.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import app.query.GetCategoryDataQuery

public object LinkUrlAdapter: Adapter<GetCategoryDataQuery.Icon> {
  private val RESPONSE_NAMES: List<String> = listOf("url")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCategoryDataQuery.Icon {
    var url: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // NullableStringAdapter accepts JSON null, so url can end up null even when the name is
        // present.
        0 -> url = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A missing "url" is not an error here: the Icon is built with url left null.
    return GetCategoryDataQuery.Icon(
      url = url
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetCategoryDataQuery.Icon,
  ) {
    writer.name("url")
    
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
