/*
 * Reads and writes the PairFields fragment as one JSON object. A loop collects __typename,
 * intentsityvolume and the nested content object. The reader is then rewound so
 * TypenameFragmentAdapter can read the same object again and supply entryFields. toJson writes the
 * same three keys, then lets TypenameFragmentAdapter add its own fields to the object that is
 * still open.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

object IntensityVolumeAdapter : Adapter<PairFields> {
   override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PairFields {
      var _typename: String? = null
      var _intensityVolume: Int? = null
      var _content: PairFields.Content? = null

      while (true) {
         when (reader.selectName(RESPONSE_NAMES)) {
            0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
            1 -> _intensityVolume = NullableIntAdapter.fromJson(reader, customScalarAdapters)
            // obj(true) buffers the nested object so PolymorphicItemAdapter can read it more than
            // once. nullable() turns a JSON null into a null Content.
            2 -> _content = PolymorphicItemAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
            else -> break
         }
      }
      // The entry fields fragment reads the same object again from the start.
      reader.rewind()
      val __entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
      // __typename is required: if the key never appeared, the !! throws a NullPointerException
      // instead of building the fragment.
      return PairFields(
         __typename = _typename!!,
         intentsityvolume = _intensityVolume,
         content = _content,
         entryFields = __entryFields
      )
   }

   override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PairFields) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      writer.name("intentsityvolume")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.intentsityvolume)

      writer.name("content")
      PolymorphicItemAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.content)

      TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
   }

   private val RESPONSE_NAMES = listOf("__typename", "intentsityvolume", "content")
}
