/*
 * Maps the channelItems object of GetContentByHatchIdQuery to and from ChannelCollection, and
 * passes every list element to NodeWithFragmentAdapter. toJson writes only the key and the list,
 * so the enclosing braces come from the caller.
 */
package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ChannelItemsAdapter : Adapter<GetContentByHatchIdQuery.ChannelCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetContentByHatchIdQuery.ChannelCollection {
        var _channelItems: List<GetContentByHatchIdQuery.ChannelItem?>? = null
        while (true) {
            // selectName returns the index of the matched key in RESPONSE_NAMES, so branch 0 is
            // "channelItems". Any other result ends the scan, and a repeated key replaces the
            // earlier list.
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each element so that the element adapter can rewind. Elements
                // may be null, so [{...}, null] gives two entries and the second one is null.
                0 -> _channelItems =
                    (NodeWithFragmentAdapter.obj(true).nullable().list()).fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // If the "channelItems" key never appeared, !! throws NullPointerException instead of
        // building the collection.
        return GetContentByHatchIdQuery.ChannelCollection(
            channelItems = _channelItems!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetContentByHatchIdQuery.ChannelCollection,
    ) {
        writer.name("channelItems")
        (NodeWithFragmentAdapter.obj(true).nullable().list()).toJson(writer, customScalarAdapters, value.channelItems)
    }

    private val RESPONSE_NAMES = listOf("channelItems")
}
