/*
 * Reads and writes a GetCategoryDataQuery.ChannelsCollection, whose only key is items. That key
 * holds a list whose entries may each be null and are otherwise objects handled by
 * ItemWithFragmentAdapter. Both directions build the same adapter chain, so list, nullability and
 * buffering stay in step.
 */
package app.graphql.adapter

import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object CollectionItemsAdapter : Adapter<GetCategoryDataQuery.ChannelsCollection> {
    private val RESPONSE_FIELDS = listOf("items")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.ChannelsCollection {
        var items: List<GetCategoryDataQuery.Item5?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // obj(true) buffers each element object so ItemWithFragmentAdapter can rewind
                // inside it, and nullable() turns a JSON null entry into a null list element.
                0 -> items = ItemWithFragmentAdapter.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetCategoryDataQuery.ChannelsCollection(
            items = items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.ChannelsCollection) {
        writer.name("items")
        ItemWithFragmentAdapter.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.items)
    }
}
