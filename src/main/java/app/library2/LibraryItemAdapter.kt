/*
 * Maps a JSON object to AudioLightComboFields and back. fromJson reads __typename, title and the
 * nested light and audio objects in one pass over the keys. It then rewinds and reads the object a
 * second time through TypenameFragmentAdapter to get entryFields. toJson writes the same keys in
 * RESPONSE_NAMES order, then TypenameFragmentAdapter's output into the same object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object LibraryItemAdapter : Adapter<AudioLightComboFields> {
   override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AudioLightComboFields {
      var _typename: String? = null
      var _title: String? = null
      var _light: AudioLightComboFields.Light? = null
      var _audio: AudioLightComboFields.Audio? = null

      while (true) {
         // Each branch index matches the key's position in RESPONSE_NAMES, so the two must change
         // together. The first result outside 0..3 ends the loop.
         when (reader.selectName(RESPONSE_NAMES)) {
            0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
            1 -> _title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            // obj(true) buffers the nested light and audio objects so their adapters can rewind
            // inside them. A JSON null gives null.
            2 -> _light = FragmentItemAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
            3 -> _audio = AudioAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
            else -> break
         }
      }
      // The entry fields fragment reads the same object again from the start.
      reader.rewind()
      val __entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
      return AudioLightComboFields(
         __typename = _typename!!,
         title = _title,
         light = _light,
         audio = _audio,
         entryFields = __entryFields
      )
   }

   /**
    * Writes name/value pairs only, with no beginObject or endObject, so the caller must already
    * have an object open.
    */
   override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AudioLightComboFields) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      writer.name("title")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)

      writer.name("light")
      FragmentItemAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.light)

      writer.name("audio")
      AudioAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.audio)

      TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
   }

   private val RESPONSE_NAMES = listOf("__typename", "title", "light", "audio")
}
