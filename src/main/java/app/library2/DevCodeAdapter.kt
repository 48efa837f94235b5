/*
 * Converts between a JSON object and ChannelFieldsWithTracks.Item1, whose one nullable devCode
 * field is the only key read or written.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object DevCodeAdapter : Adapter<ChannelFieldsWithTracks.Item1> {
   override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ChannelFieldsWithTracks.Item1 {
      var _devCode: String? = null

      while (true) {
         when (reader.selectName(RESPONSE_NAMES)) {
            // Index 0 is the position of "devCode" in RESPONSE_NAMES, and any other result ends
            // the loop. If the key never appears, devCode stays null. If the key appears twice,
            // the later value wins.
            0 -> _devCode = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            else -> break
         }
      }
      return ChannelFieldsWithTracks.Item1(
         devCode = _devCode
      )
   }

   override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ChannelFieldsWithTracks.Item1) {
      writer.name("devCode")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.devCode)
   }

   private val RESPONSE_NAMES = listOf("devCode")
}
