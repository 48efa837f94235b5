/*
 * Reads and writes the root data of GetChannelsQuery, which holds the single nullable field
 * channelCollection. That field is handled by the adapter in SubcategoryItemsAdapter.instance,
 * wrapped in obj(), which streams the nested object without buffering it, and in nullable(), so a
 * JSON null or a missing field gives a null channelCollection.
 */
package app.graphql.adapter

import app.query.GetChannelsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

public object ChannelCollectionAdapter2 : Adapter<GetChannelsQuery.Data> {
  private val RESPONSE_NAMES: List<String> = listOf("channelCollection")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetChannelsQuery.Data {
    var _channelCollection: GetChannelsQuery.ChannelCollection? = null
    while(true) {
      // Index 0 is channelCollection, and any other result from selectName leaves the loop.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _channelCollection =
            SubcategoryItemsAdapter.instance.obj().nullable().fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }
    return GetChannelsQuery.Data(_channelCollection)
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetChannelsQuery.Data
  ) {
    // The name is always written, followed by JSON null when channelCollection is null.
    writer.name("channelCollection")
    SubcategoryItemsAdapter.instance.obj().nullable().toJson(writer,
        customScalarAdapters, value.channelCollection)
  }
}
