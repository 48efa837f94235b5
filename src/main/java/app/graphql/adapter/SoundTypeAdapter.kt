/*
 * Converts SoundOnboardingViewQuery.SoundItem to and from JSON as a __typename plus the fields
 * that SoundFieldsAdapter handles in the same object. Reading takes two passes over one object:
 * the loop picks out __typename, then the reader rewinds and SoundFieldsAdapter reads again from
 * the start. Writing mirrors this, with __typename first and the fragment's fields appended after
 * it.
 */
package app.graphql.adapter

import app.library2.SoundFieldsAdapter
import app.query.SoundOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object SoundTypeAdapter: Adapter<SoundOnboardingViewQuery.SoundItem> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "__typename",
    )

    /**
     * Reads a SoundItem as __typename plus the fields SoundFieldsAdapter reads from the same
     * object. No nested key is involved.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundOnboardingViewQuery.SoundItem {
        var typename: String? = null
        while (true) {
            // Only __typename is matched, and the loop ends as soon as selectName returns anything
            // but 0.
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without the rewind, SoundFieldsAdapter would start after the fields the loop already
        // consumed.
        reader.rewind()
        val categoryFields = SoundFieldsAdapter.fromJson(reader, customScalarAdapters)
        // typename!! throws if the object had no __typename key, even when SoundFieldsAdapter
        // succeeded.
        return SoundOnboardingViewQuery.SoundItem(
            __typename = typename!!,
            soundFields = categoryFields
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundOnboardingViewQuery.SoundItem) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No beginning or end of an object is written here, because the enclosing object is owned
        // by the caller.
        SoundFieldsAdapter.toJson(writer, customScalarAdapters, value.soundFields)
    }
}
