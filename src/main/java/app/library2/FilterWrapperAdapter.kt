/*
 * Builds the OnChannel branch of PairFields: its own __typename plus the fields HatchAdapter2
 * reads from the same object. PolymorphicItemAdapter calls it, after a rewind, when the typename
 * passes the Channel test, and on write emits it only when onChannel is non-null.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object FilterWrapperAdapter : Adapter<PairFields.OnChannel> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename")

  /**
   * Only __typename is read here. After reader.rewind(), HatchAdapter2 reads the whole object again. A
   * missing __typename makes typename!! throw NullPointerException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PairFields.OnChannel
      {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.rewind()
    val channelFieldsWithTracks = HatchAdapter2.fromJson(reader, customScalarAdapters)
    return PairFields.OnChannel(
      __typename = typename!!,
      channelFieldsWithTracks = channelFieldsWithTracks
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: PairFields.OnChannel
  ) {
    // __typename is written first and HatchAdapter2 then adds its fields with no key of their own,
    // so both parts land in one JSON object, the single object that fromJson reads twice.
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    HatchAdapter2.toJson(writer, customScalarAdapters, value.channelFieldsWithTracks)
  }
}
