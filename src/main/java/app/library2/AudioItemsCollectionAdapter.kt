/*
 * Converts an AudioListFields.AudioItemsCollection to and from JSON whose single "items" field is
 * a list of possibly null objects, each handled by ItemAdapter2. Both directions build the same
 * obj(true).nullable().list() chain, so reading and writing treat elements alike.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudioItemsCollectionAdapter : Adapter<AudioListFields.AudioItemsCollection> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AudioListFields.AudioItemsCollection {
        var items: List<AudioListFields.Item1?>? = null
        loop@while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) reads each element in buffered form, nullable() turns a JSON null
                // element into a null entry, and list() applies that to every array element.
                0 -> items = ItemAdapter2.obj(true).nullable().list()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // items is required: if "items" never appears, items!! throws rather than producing an
        // empty list.
        return AudioListFields.AudioItemsCollection(
            items = items!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AudioListFields.AudioItemsCollection
    ) {
        writer.name("items")
        ItemAdapter2.obj(true).nullable().list()
            .toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
