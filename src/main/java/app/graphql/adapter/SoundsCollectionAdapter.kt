/*
 * Converts SoundOnboardingViewQuery.Item, which holds one optional soundsCollection object handled
 * by NullableItemsListAdapter. fromJson keeps the last matched value in a local and builds Item
 * once the loop ends. toJson writes the key and hands the value to that adapter.
 */
package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SoundsCollectionAdapter: Adapter<SoundOnboardingViewQuery.Item> {
    private val RESPONSE_FIELDS: List<String> = listOf("soundsCollection")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundOnboardingViewQuery.Item {
        var soundsCollection: SoundOnboardingViewQuery.SoundsCollection? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                // obj() here is unbuffered, so NullableItemsListAdapter reads the stream directly.
                // The as cast passes null and throws ClassCastException on another type.
                0 -> soundsCollection =
                    NullableItemsListAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                            as SoundOnboardingViewQuery.SoundsCollection?
                else -> break
            }
        }
        // A missing key gives an Item whose soundsCollection is null.
        return SoundOnboardingViewQuery.Item(
            soundsCollection = soundsCollection
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundOnboardingViewQuery.Item) {
        writer.name("soundsCollection")
        // The same nullable chain is used for writing, so a null collection becomes JSON null
        // under the key.
        NullableItemsListAdapter.obj().nullable().toJson(writer, customScalarAdapters,
            value.soundsCollection)
    }
}
