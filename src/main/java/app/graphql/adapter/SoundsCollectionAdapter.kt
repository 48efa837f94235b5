package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import graphql.json.JsonReader2
import graphql.json.JsonWriter
import graphql.scalars.Adapter
import graphql.scalars.Adapters
import graphql.scalars.CustomScalarAdapters

public object SoundsCollectionAdapter: Adapter<SoundOnboardingViewQuery.Item> {
    private val RESPONSE_FIELDS: List<String> = listOf("soundsCollection")

    /**
     * Reads an Item whose only field is the nullable soundsCollection, decoded by
     * NullableItemsListAdapter.
     */
    public override fun fromJson(reader: JsonReader2, customScalarAdapters: CustomScalarAdapters): SoundOnboardingViewQuery.Item {
        var soundsCollection: SoundOnboardingViewQuery.SoundsCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // A null value or a missing key leaves soundsCollection null, and no !! follows.
                // If the key repeats, the last value wins.
                0 -> soundsCollection =
                    Adapters.nullable(Adapters.obj(NullableItemsListAdapter)).fromJson(reader, customScalarAdapters)
                            as SoundOnboardingViewQuery.SoundsCollection?
                else -> break
            }
        }
        return SoundOnboardingViewQuery.Item(
            soundsCollection = soundsCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundOnboardingViewQuery.Item) {
        // Always writes the key, null included, using the same adapter as fromJson.
        writer.name("soundsCollection")
        Adapters.nullable(Adapters.obj(NullableItemsListAdapter)).toJson(writer, customScalarAdapters,
            value.soundsCollection)
    }
}
