/*
 * Maps the items object of FindContainingChannelQuery to and from ChannelCollection, and
 * TypedNodeAdapter handles each list element. fromJson scans the keys of an object its caller has
 * opened, and toJson writes just the one pair.
 */
package app.graphql.adapter

import app.query.FindContainingChannelQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsAdapter : Adapter<FindContainingChannelQuery.ChannelCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FindContainingChannelQuery.ChannelCollection {
        var _items: List<FindContainingChannelQuery.Item?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each element, which TypedNodeAdapter needs because it rewinds
                // the reader. Null elements are kept, so [null] gives a one-item list holding
                // null.
                0 -> _items =
                    TypedNodeAdapter.obj(true).nullable().list().fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // If "items" was absent, !! throws NullPointerException.
        return FindContainingChannelQuery.ChannelCollection(
            items = _items!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingChannelQuery.ChannelCollection,
    ) {
        writer.name("items")
        TypedNodeAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
