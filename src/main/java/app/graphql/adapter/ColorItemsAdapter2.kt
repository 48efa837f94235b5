package app.graphql.adapter

import app.query.GetCategoryDataQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

public object ColorItemsAdapter2: Adapter<GetCategoryDataQuery.ColorCollection> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "items",
    )

    public override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.ColorCollection {
        var items: List<GetCategoryDataQuery.Item4?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Index 0 matches "items" in RESPONSE_FIELDS. Elements go through
                // FourthTypedFragmentAdapter, and nulls inside the array are kept.
                0 -> items =
                        Adapters.list(Adapters.nullable(Adapters.obj(FourthTypedFragmentAdapter,
                                true))).fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // items!! throws when the object lacks "items". An empty array gives an empty list.
        return GetCategoryDataQuery.ColorCollection(
            items = items!!
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.ColorCollection) {
            writer.name("items")
            // Mirrors the fromJson wrapping so the written value reads back as the same list.
            Adapters.list(Adapters.nullable(Adapters.obj(FourthTypedFragmentAdapter, true)))
                    .toJson(writer, customScalarAdapters, value.items)
    }
}
