/*
 * Reads and writes the ChannelCollection object of GetChannelsQuery, whose one required field is
 * the items array. Elements may be null. ItemFieldsAdapter handles them through obj(true), the
 * buffered object wrapper, followed by nullable() and list().
 */
package app.graphql.adapter

import app.query.GetChannelsQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class SubcategoryItemsAdapter private constructor() : Adapter<GetChannelsQuery.ChannelCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetChannelsQuery.ChannelCollection {
        var items: List<GetChannelsQuery.Item?>? = null
        while (true) {
            when (reader.selectName(responseKeys)) {
                0 -> items = ItemFieldsAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // If items is absent, the variable stays null and items!! throws NullPointerException. The
        // response must therefore contain the key, even if its value is an empty array.
        return GetChannelsQuery.ChannelCollection(items = items!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetChannelsQuery.ChannelCollection) {
        writer.name("items")
        ItemFieldsAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }

    companion object {
        internal val instance = SubcategoryItemsAdapter()
        private val responseKeys = listOf("items")
    }
}
