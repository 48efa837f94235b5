/*
 * Converts one entry of the onboarding view's items list in GetChannelOnboardingViewQuery; the
 * entry holds only the nullable channelsCollection object. ItemsAdapter4 applies this adapter to
 * each array element. The nested object goes to ItemsAdapter3, wrapped by obj() and nullable(), so
 * a JSON null reads back as null.
 */
package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class ChannelsCollectionAdapter private constructor() : Adapter<GetChannelOnboardingViewQuery.Item> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetChannelOnboardingViewQuery.Item {
        var channelsCollection: GetChannelOnboardingViewQuery.ChannelsCollection? = null
        while (true) {
            // Index 0 is "channelsCollection"; any other result ends the loop, and a repeated key
            // overwrites channelsCollection.
            when (reader.selectName(responseKeys)) {
                0 -> channelsCollection = ItemsAdapter3.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An absent field leaves channelsCollection null, and that null is kept.
        return GetChannelOnboardingViewQuery.Item(channelsCollection = channelsCollection)
    }

    /**
     * Writes the channelsCollection key every time, with JSON null when the value is null. No
     * braces are written here; the surrounding object comes from the caller's obj() wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetChannelOnboardingViewQuery.Item) {
        writer.name("channelsCollection")
        ItemsAdapter3.obj().nullable().toJson(writer, customScalarAdapters, value.channelsCollection)
    }

    companion object {
        internal val instance = ChannelsCollectionAdapter()
        private val responseKeys = listOf("channelsCollection")
    }
}
