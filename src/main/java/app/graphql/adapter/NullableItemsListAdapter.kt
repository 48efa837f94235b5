/*
 * Maps the sounds collection of SoundOnboardingViewQuery to and from SoundsCollection, and
 * SoundTypeAdapter handles each element of the items list. fromJson reads the keys of an object
 * its caller has already opened, and toJson writes only the one pair.
 */
package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object NullableItemsListAdapter : Adapter<SoundOnboardingViewQuery.SoundsCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            SoundOnboardingViewQuery.SoundsCollection {
        var _items: List<SoundOnboardingViewQuery.SoundItem?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each element before SoundTypeAdapter reads it. Entries may be
                // null, but the list itself is not wrapped in nullable(), so it must be present as
                // a JSON array.
                0 -> _items =
                    SoundTypeAdapter.obj(true).nullable().list().fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // !! throws NullPointerException if "items" never appeared.
        return SoundOnboardingViewQuery.SoundsCollection(
            items = _items!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SoundOnboardingViewQuery.SoundsCollection,
    ) {
        writer.name("items")
        SoundTypeAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
