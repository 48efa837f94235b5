/*
 * Maps one GetChannelsQuery item: its __typename plus the fragment fields that HatchAdapter2 reads
 * from the same JSON object. fromJson makes two passes over that object, so the reader it gets
 * must support rewind, as the buffered reader produced by obj(true) does. toJson writes both parts
 * into one flat object.
 */
package app.graphql.adapter

import app.library2.HatchAdapter2
import app.query.GetChannelsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ItemFieldsAdapter : Adapter<GetChannelsQuery.Item> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename")

  public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      GetChannelsQuery.Item {
    // Stays null if __typename is absent, and the !! below then throws a NullPointerException.
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // The first pass looks only for __typename; any result other than 0 ends it.
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // the fragment is read from the start of the same object
    reader.rewind()
    // This runs after the rewind, so HatchAdapter2 sees every field of the object, including any
    // the first pass went over.
    val channelFieldsWithTracks = HatchAdapter2.fromJson(reader, customScalarAdapters)
    return GetChannelsQuery.Item(
      __typename = __typename!!,
      channelFieldsWithTracks = channelFieldsWithTracks
    )
  }

  public override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: GetChannelsQuery.Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment fields follow __typename in the same object instead of being nested under a
    // name of their own.
    HatchAdapter2.toJson(writer, customScalarAdapters, value.channelFieldsWithTracks)
  }
}
