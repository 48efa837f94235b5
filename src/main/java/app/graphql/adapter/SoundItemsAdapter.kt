/*
 * Maps GetContentByHatchIdQuery's SoundCollection to and from JSON. It holds a required
 * "soundItems" array of nullable SoundItem objects, each handled by SoundTypenameAdapter.
 * SearchCollectionsAdapter reaches this adapter through its "soundCollection" key.
 */
package app.graphql.adapter

import app.query.GetContentByHatchIdQuery.SoundCollection
import app.query.GetContentByHatchIdQuery.SoundItem
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SoundItemsAdapter : Adapter<SoundCollection> {
    private val RESPONSE_NAMES = listOf("soundItems")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundCollection {
        var _soundItems: List<SoundItem?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Each element is buffered by obj(true) because SoundTypenameAdapter rewinds to
                // the element's start after reading "__typename".
                0 -> _soundItems = SoundTypenameAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without a "soundItems" key the !! throws, while an empty array gives an empty list.
        return SoundCollection(
            soundItems = _soundItems!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundCollection) {
        writer.name("soundItems")
        SoundTypenameAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.soundItems)
    }
}
