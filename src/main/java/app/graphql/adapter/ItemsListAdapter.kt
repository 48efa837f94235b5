/*
 * Maps the onboarding view collection of GetColorOnboardingViewQuery to and from
 * OnboardingViewCollection. Each element of its items list is handed to ColorsCollectionAdapter.
 */
package app.graphql.adapter

import app.query.GetColorOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsListAdapter : Adapter<GetColorOnboardingViewQuery.OnboardingViewCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetColorOnboardingViewQuery.OnboardingViewCollection {
        var _items: List<GetColorOnboardingViewQuery.Item?>? = null
        while (true) {
            // selectName returns 0 for "items", the only entry of RESPONSE_NAMES. Any other result
            // ends the loop, and a repeated key replaces the earlier list.
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() without buffering streams each element straight to
                // ColorsCollectionAdapter. The list itself must be present and non-null, while its
                // entries may be null.
                0 -> _items =
                    (ColorsCollectionAdapter.obj().nullable().list()).fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // A missing "items" key makes !! throw NullPointerException.
        return GetColorOnboardingViewQuery.OnboardingViewCollection(
            items = _items!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetColorOnboardingViewQuery.OnboardingViewCollection,
    ) {
        writer.name("items")
        (ColorsCollectionAdapter.obj().nullable().list()).toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
