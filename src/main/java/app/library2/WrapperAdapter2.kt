/*
 * Maps LibraryChannelFields.Item: its __typename plus filter fields that FilterFieldsAdapter takes
 * from the same JSON object. Reading needs a reader that can rewind, and writing puts both parts
 * into one object, __typename first.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal object WrapperAdapter2 : Adapter<LibraryChannelFields.Item> {
  private val RESPONSE_FIELDS: List<String> = listOf("__typename")

  /**
   * Only __typename is read directly. After reader.rewind(), FilterFieldsAdapter reads the same object
   * again. A missing __typename makes typename!! throw NullPointerException.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryChannelFields.Item {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Re-read the object for the fragment fields
    reader.rewind()
    val filterFields = FilterFieldsAdapter.fromJson(reader, customScalarAdapters)
    return LibraryChannelFields.Item(
      __typename = typename!!,
      filterFields = filterFields
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: LibraryChannelFields.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    // FilterFieldsAdapter adds its fields with no key of their own, next to __typename in the
    // object the caller has opened, matching the single object that fromJson reads twice.
    FilterFieldsAdapter.toJson(writer, customScalarAdapters, value.filterFields)
  }
}
