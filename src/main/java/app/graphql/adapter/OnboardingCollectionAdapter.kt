/*
 * Converts the data of SoundOnboardingViewQuery, which is a single optional
 * onboardingViewCollection object parsed and written by ItemsAdapter6. fromJson scans keys until
 * selectName returns anything but 0 and then builds Data. toJson always emits the key, whether its
 * value is null or not.
 */
package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object OnboardingCollectionAdapter: Adapter<SoundOnboardingViewQuery.Data> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "onboardingViewCollection",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundOnboardingViewQuery.Data {
        var onboardingViewCollection: SoundOnboardingViewQuery.OnboardingViewCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // The nested result is cast to SoundOnboardingViewQuery.OnboardingViewCollection?.
                // Null passes the cast, and a value of another type would throw
                // ClassCastException.
                0 -> onboardingViewCollection =
                                ItemsAdapter6.obj().nullable().fromJson(reader,
                                customScalarAdapters) as SoundOnboardingViewQuery.OnboardingViewCollection?
                else -> break
            }
        }
        // An absent key leaves onboardingViewCollection null instead of throwing, unlike the list
        // adapters here that use !!.
        return SoundOnboardingViewQuery.Data(
            onboardingViewCollection = onboardingViewCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundOnboardingViewQuery.Data) {
            // The key is written even for a null value, which ItemsAdapter6.obj().nullable() then
            // emits as JSON null.
            writer.name("onboardingViewCollection")
            ItemsAdapter6.obj().nullable().toJson(writer, customScalarAdapters,
                    value.onboardingViewCollection)
    }
}
