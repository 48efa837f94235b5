/*
 * Maps an AudioListFields object to and from JSON with two optional keys, "filtersCollection" and
 * "audioItemsCollection", handing each nested object to its own adapter wrapped in
 * obj().nullable(). Neither key is required, so a missing key or a JSON null leaves that property
 * null.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioListFieldsAdapter : Adapter<AudioListFields> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AudioListFields {
        var filtersCollection: AudioListFields.FiltersCollection? = null
        var audioItemsCollection: AudioListFields.AudioItemsCollection? = null
        loop@while (true) {
            // The branch indices must match positions in RESPONSE_NAMES: 0 is "filtersCollection"
            // and 1 is "audioItemsCollection"; reordering the list without the branches would swap
            // the adapters.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> filtersCollection =
                    ItemsAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
                1 -> audioItemsCollection =
                    AudioItemsCollectionAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return AudioListFields(
            filtersCollection = filtersCollection,
            audioItemsCollection = audioItemsCollection,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AudioListFields) {
        // Both keys are always written, as null when the property is null, in the same order as
        // RESPONSE_NAMES.
        writer.name("filtersCollection")
        ItemsAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.filtersCollection)
        writer.name("audioItemsCollection")
        AudioItemsCollectionAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.audioItemsCollection)
    }

    private val RESPONSE_NAMES = listOf("filtersCollection", "audioItemsCollection")
}
