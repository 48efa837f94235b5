/*
 * Reads and writes the onboardingViewCollection object of GetChannelOnboardingViewQuery, whose
 * required items array holds nullable entries. ChannelsCollectionAdapter parses each entry through
 * obj(), nullable() and list(). The JSON nesting is therefore: collection, then array, then a
 * per-element object with its channelsCollection field.
 */
package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class ItemsAdapter4 private constructor() : Adapter<GetChannelOnboardingViewQuery.OnboardingViewCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetChannelOnboardingViewQuery.OnboardingViewCollection {
        var items: List<GetChannelOnboardingViewQuery.Item?>? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> items = ChannelsCollectionAdapter.instance.obj().nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // items is required, so items!! throws NullPointerException if the key never appears. Single
        // elements may still be null.
        return GetChannelOnboardingViewQuery.OnboardingViewCollection(items = items!!)
    }

    /**
     * Writes the list through the same chain used for reading. A null entry comes out as JSON
     * null, and an empty list comes out as an empty array.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetChannelOnboardingViewQuery.OnboardingViewCollection) {
        writer.name("items")
        ChannelsCollectionAdapter.instance.obj().nullable().list().toJson(writer, customScalarAdapters, value.items)
    }

    companion object {
        internal val instance = ItemsAdapter4()
        private val responseKeys = listOf("items")
    }
}
