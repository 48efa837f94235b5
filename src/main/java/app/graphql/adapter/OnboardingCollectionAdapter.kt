package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

public object OnboardingCollectionAdapter: Adapter<SoundOnboardingViewQuery.Data> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "onboardingViewCollection",
    )

    public override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): SoundOnboardingViewQuery.Data {
        var onboardingViewCollection: SoundOnboardingViewQuery.OnboardingViewCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // The collection is nullable. An explicit null or a missing key leaves it null,
                // and a repeated key keeps the last value.
                0 -> onboardingViewCollection =
                                Adapters.nullable(Adapters.obj(ItemsAdapter6)).fromJson(reader,
                                customScalarAdapters) as SoundOnboardingViewQuery.OnboardingViewCollection?
                else -> break
            }
        }
        // No !! is applied here, so a response without onboardingViewCollection still builds Data
        // with a null field.
        return SoundOnboardingViewQuery.Data(
            onboardingViewCollection = onboardingViewCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundOnboardingViewQuery.Data) {
            // The key is always written, even when the value is null. Writing and reading both use
            // ItemsAdapter6.
            writer.name("onboardingViewCollection")
            Adapters.nullable(Adapters.obj(ItemsAdapter6)).toJson(writer, customScalarAdapters,
                    value.onboardingViewCollection)
    }
}
