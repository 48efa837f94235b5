/*
 * Maps FindContainingChannelQuery.ParentChannels to and from JSON. Its only key,
 * "channelCollection", is optional, and its object is handled by ItemsAdapter.
 * ChannelWithParentsAdapter uses this adapter for its "parentChannels" key.
 */
package app.graphql.adapter

import app.query.FindContainingChannelQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelCollectionAdapter : Adapter<FindContainingChannelQuery.ParentChannels> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "channelCollection"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FindContainingChannelQuery.ParentChannels {
        var _channelCollection: FindContainingChannelQuery.ChannelCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() lets the wrapper consume the surrounding braces for ItemsAdapter, and no
                // buffering is requested. nullable() turns a JSON null into null.
                0 -> _channelCollection = ItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Unlike the required fields elsewhere, a missing or null channelCollection is accepted
        // and stays null.
        return FindContainingChannelQuery.ParentChannels(
            channelCollection = _channelCollection
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FindContainingChannelQuery.ParentChannels) {
        writer.name("channelCollection")
        ItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.channelCollection)
    }
}
