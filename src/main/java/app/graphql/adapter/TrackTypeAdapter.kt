package app.graphql.adapter

import app.library2.SeriesFieldsAdapter
import app.query.GetColorOnboardingViewQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

public object TrackTypeAdapter: Adapter<GetColorOnboardingViewQuery.ColorItem> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "__typename",
    )

    public override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): GetColorOnboardingViewQuery.ColorItem {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = Adapters.StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        reader.rewind()
        val series = SeriesFieldsAdapter.fromJson(reader, customScalarAdapters)
        return GetColorOnboardingViewQuery.ColorItem(
            typename = typename!!,
            colorFields = series
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetColorOnboardingViewQuery.ColorItem) {
        writer.name("__typename")
        Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        SeriesFieldsAdapter.toJson(writer, customScalarAdapters, value.colorFields)
    }
}
