/*
 * Converts the data of GetColorOnboardingViewQuery, which has one optional
 * onboardingViewCollection object. ItemsListAdapter converts that object in both directions. The
 * key loop keeps the matched value in a local, and Data is built from it after the loop, with null
 * when the key is missing or explicitly null.
 */
package app.graphql.adapter

import app.query.GetColorOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object OnboardingWrapperAdapter: Adapter<GetColorOnboardingViewQuery.Data> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "onboardingViewCollection",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetColorOnboardingViewQuery.Data {
        var onboardingViewCollection: GetColorOnboardingViewQuery.OnboardingViewCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // obj() is unbuffered here, so ItemsListAdapter reads straight from the reader.
                // The as cast accepts null and would throw ClassCastException for any other type.
                0 -> onboardingViewCollection =
                                ItemsListAdapter.obj().nullable().fromJson(reader,
                                customScalarAdapters) as GetColorOnboardingViewQuery.OnboardingViewCollection?
                else -> break
            }
        }
        // No !! is applied, so this field is optional, unlike the items lists elsewhere in this
        // package.
        return GetColorOnboardingViewQuery.Data(
            onboardingViewCollection = onboardingViewCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetColorOnboardingViewQuery.Data) {
            // Writes the key unconditionally, followed by either the nested object or null.
            writer.name("onboardingViewCollection")
            ItemsListAdapter.obj().nullable().toJson(writer, customScalarAdapters,
                    value.onboardingViewCollection)
    }
}
