package app.graphql.adapter

import app.query.GetColorOnboardingViewQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

object ItemsPageAdapter2 : Adapter<GetColorOnboardingViewQuery.ColorsCollection> {
    private val RESPONSE_FIELDS = listOf("items")

    override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetColorOnboardingViewQuery.ColorsCollection {
        var items: List<GetColorOnboardingViewQuery.ColorItem?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // Each element goes through TrackTypeAdapter, which rewinds the reader. A null
                // element stays null. If the key is seen twice, the later list replaces the
                // earlier one.
                0 -> items = Adapters.list(Adapters.nullable(Adapters.obj(TrackTypeAdapter, true)))
                    .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // items!! throws if "items" never appeared. An empty array is allowed and gives an empty
        // list.
        return GetColorOnboardingViewQuery.ColorsCollection(
            items = items!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetColorOnboardingViewQuery.ColorsCollection) {
        writer.name("items")
        Adapters.list(Adapters.nullable(Adapters.obj(TrackTypeAdapter, true)))
            .toJson(writer, customScalarAdapters, value.items)
    }
}
