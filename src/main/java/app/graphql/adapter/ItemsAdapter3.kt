/*
 * Maps the channelsCollection object of GetChannelOnboardingViewQuery to and from JSON. Its one
 * field, items, is an array whose entries may each be null. Each non-null entry is decoded by
 * TypedOnboardingAdapter inside a buffered object wrapper, and the buffering from obj(true) is
 * what lets TypedOnboardingAdapter rewind within each entry.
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

object ItemsAdapter3 : Adapter<GetChannelOnboardingViewQuery.ChannelsCollection> {
    private val RESPONSE_FIELDS = listOf("items")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GetChannelOnboardingViewQuery.ChannelsCollection {
        var items: List<GetChannelOnboardingViewQuery.Item1?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // list() wraps the nullable element adapter, so the array itself must be present
                // but any slot may be null. For example, [{...}, null] gives a two-element list
                // whose second item is null.
                0 -> items =
                    TypedOnboardingAdapter.obj(true).nullable().list().fromJson(
                        reader,
                        customScalarAdapters
                    )
                else -> break
            }
        }
        // If items never appeared, the !! throws NullPointerException instead of building a
        // collection with no list.
        return GetChannelOnboardingViewQuery.ChannelsCollection(items!!)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetChannelOnboardingViewQuery.ChannelsCollection
    ) {
        writer.name("items")
        TypedOnboardingAdapter.obj(true).nullable().list().toJson(
            writer,
            customScalarAdapters,
            value.items
        )
    }
}
