/*
 * Converts ContainingSubcategoryFields to and from a JSON object. The keys __typename, name and
 * icon are read in one pass. The reader is then rewound, and TypenameFragmentAdapter reads the
 * object again to build entryFields. Writing follows the same order.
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

object NamedIconAdapter : Adapter<ContainingSubcategoryFields> {
   override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ContainingSubcategoryFields {
      var _typename: String? = null
      var _name: String? = null
      var _icon: ContainingSubcategoryFields.Icon? = null

      while (true) {
         when (reader.selectName(RESPONSE_NAMES)) {
            0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
            1 -> _name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            // obj() wraps ImageAdapter with beginObject and endObject but, unlike obj(true), does
            // not buffer the nested object. A JSON null yields a null icon.
            2 -> _icon = ImageAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
            else -> break
         }
      }
      // The entry fields fragment reads the same object again from the start.
      reader.rewind()
      val __entryFields = TypenameFragmentAdapter.fromJson(reader, customScalarAdapters)
      // A missing __typename makes the !! throw, so a response without that key fails here rather
      // than returning a partial object.
      return ContainingSubcategoryFields(
         __typename = _typename!!,
         name = _name,
         icon = _icon,
         entryFields = __entryFields
      )
   }

   override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ContainingSubcategoryFields) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      writer.name("name")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)

      writer.name("icon")
      ImageAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.icon)

      // Writes TypenameFragmentAdapter's fields into the same open object, after icon, with no key
      // of their own.
      TypenameFragmentAdapter.toJson(writer, customScalarAdapters, value.entryFields)
   }

   private val RESPONSE_NAMES = listOf("__typename", "name", "icon")
}
