/*
 * Converts SelviRexFields.OnChannel to and from Apollo JSON. Reading first picks out __typename,
 * then rewinds and lets HatchSummaryAdapter parse the whole object into libraryChannelFields.
 * Writing emits __typename, then that adapter's fields, into the same object, which the caller has
 * already opened.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_ELSE_IN_WHEN")
object FilterItemAdapter : Adapter<SelviRexFields.OnChannel> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      SelviRexFields.OnChannel {
    var _typename: String? = null
    // Only the first name is handled here: any selectName result other than 0 ends the loop, and
    // the rest of the object is left to the fragment adapter.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter sees all of it
    reader.rewind()
    val _libraryChannelFields = HatchSummaryAdapter.fromJson(reader, customScalarAdapters)
    // The !! throws if no __typename was read, since that field is required.
    return SelviRexFields.OnChannel(
      __typename = _typename!!,
      libraryChannelFields = _libraryChannelFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: SelviRexFields.OnChannel
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    HatchSummaryAdapter.toJson(writer, customScalarAdapters, value.libraryChannelFields)
  }
}
