package app.graphql.adapter

import app.query.GetCategoryDataQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

object CollectionItemsAdapter : Adapter<GetCategoryDataQuery.ChannelsCollection> {
    private val RESPONSE_FIELDS = listOf("items")

    override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.ChannelsCollection {
        var items: List<GetCategoryDataQuery.Item?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Branch 0 is "items", the only entry in RESPONSE_FIELDS. Null entries are kept as
                // null in the list. A repeated key overwrites the earlier list.
                0 -> items = Adapters.list(Adapters.nullable(Adapters.obj(ItemWithFragmentAdapter, true)))
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // items!! makes the key required. A missing "items" throws, while an empty array gives an
        // empty list.
        return GetCategoryDataQuery.ChannelsCollection(
            items = items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.ChannelsCollection) {
        writer.name("items")
        // Keeps the same list/nullable/obj(..., true) wrapping as fromJson, so written output
        // reads back to the same shape.
        Adapters.list(Adapters.nullable(Adapters.obj(ItemWithFragmentAdapter, true)))
            .toJson(writer, customScalarAdapters, value.items)
    }
}
