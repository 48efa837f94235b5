/*
 * Maps FindContainingSubcategoryQuery's ChannelCollection to and from JSON. It holds a required
 * "channels" array whose entries may be null, and ParentSubcategoriesAdapter2 reads or writes each
 * non-null entry as an object.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery.Channel
import app.query.FindContainingSubcategoryQuery.ChannelCollection
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelsAdapter : Adapter<ChannelCollection> {
  private val RESPONSE_NAMES = listOf("channels")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      ChannelCollection {
    var _channels: List<Channel?>? = null
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The unbuffered obj() is enough here because ParentSubcategoriesAdapter2 reads its fields
        // in one pass without rewinding.
        0 -> _channels = ParentSubcategoriesAdapter2.obj().nullable().list().fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // If "channels" never appears, _channels stays null and the !! throws, so this field cannot be
    // absent.
    return ChannelCollection(
      channels = _channels!!
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      value: ChannelCollection) {
    writer.name("channels")
    ParentSubcategoriesAdapter2.obj().nullable().list().toJson(writer, customScalarAdapters,
        value.channels)
  }
}
