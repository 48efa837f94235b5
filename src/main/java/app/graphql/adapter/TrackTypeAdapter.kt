/*
 * Converts GetColorOnboardingViewQuery.Item1 as a __typename string plus the colorFields that
 * SeriesFieldsAdapter reads and writes in the same object. ItemsPageAdapter2 wraps each element
 * with obj(true) before this adapter runs, which gives the reader a buffered object that can be
 * rewound.
 */
package app.graphql.adapter

import app.library2.SeriesFieldsAdapter
import app.query.GetColorOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object TrackTypeAdapter: Adapter<GetColorOnboardingViewQuery.Item1> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetColorOnboardingViewQuery.Item1 {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Goes back to the object's start, so SeriesFieldsAdapter can read all its keys regardless
        // of what the typename loop passed over.
        reader.rewind()
        val series = SeriesFieldsAdapter.fromJson(reader, customScalarAdapters)
        // typename!! throws when __typename was missing from the element.
        return GetColorOnboardingViewQuery.Item1(
            __typename = typename!!,
            colorFields = series
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetColorOnboardingViewQuery.Item1) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // SeriesFieldsAdapter adds its keys to the same object, right after __typename.
        SeriesFieldsAdapter.toJson(writer, customScalarAdapters, value.colorFields)
    }
}
