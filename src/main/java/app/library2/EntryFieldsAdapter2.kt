/*
 * Converts the id and firstPublishedAt fields of a JSON object to and from EntryFields.Sys,
 * writing them back in the same order as RESPONSE_NAMES. Neither method opens or closes an object,
 * so the caller must already be positioned inside one.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RedundantExplicitType", "RedundantNullableReturnType")
public object EntryFieldsAdapter2 : Adapter<EntryFields.Sys> {
  private val RESPONSE_NAMES: List<String> = listOf("id",
      "firstPublishedAt")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      EntryFields.Sys {
    var _id: String? = null
    var _firstPublishedAt: Any? = null
    while(true) {
      // Index 0 stores id and index 1 stores firstPublishedAt. Any other result ends the loop. A
      // repeated name overwrites the earlier value.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _firstPublishedAt = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If id never appeared, !! throws. For example, {"id":"a"} gives Sys(id = "a",
    // firstPublishedAt = null).
    return EntryFields.Sys(
      id = _id!!,
      firstPublishedAt = _firstPublishedAt
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: EntryFields.Sys,
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("firstPublishedAt")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.firstPublishedAt)
  }
}
