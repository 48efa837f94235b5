/*
 * Maps one GetCategoriesQuery item: __typename plus categoryFields, which ChannelAdapter reads
 * from the same JSON object. fromJson reads __typename, rewinds to the start of the object and
 * then lets ChannelAdapter read it in full, so the reader must be able to rewind, as a buffered
 * obj(true) reader can. toJson writes both parts into one object.
 */
package app.graphql.adapter

import app.library2.ChannelAdapter
import app.query.GetCategoriesQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SubjectTypenameAdapter : Adapter<GetCategoriesQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetCategoriesQuery.Item {
    // If the loop never finds __typename, this stays null and the !! below throws a
    // NullPointerException.
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // Only __typename is taken on this pass; any other selectName result ends it.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    // ChannelAdapter gets the whole object again, because the rewind reset the reader to its first
    // field.
    val categoryFields = ChannelAdapter.fromJson(reader, customScalarAdapters)
    return GetCategoriesQuery.Item(
      __typename = __typename!!,
      categoryFields = categoryFields
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetCategoriesQuery.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // categoryFields is written into the same object, right after __typename.
    ChannelAdapter.toJson(writer, customScalarAdapters, value.categoryFields)
  }
}
