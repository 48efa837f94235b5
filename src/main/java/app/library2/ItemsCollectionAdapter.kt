/*
 * Maps a SoundFields.FiltersCollection to and from JSON with one required "items" array, each
 * element read and written through TypenameAdapter wrapped as a buffered, nullable object.
 */
package app.library2

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemsCollectionAdapter : Adapter<SoundFields.FiltersCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundFields.FiltersCollection {
        var items: List<SoundFields.Item1?>? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A JSON null element becomes a null entry, so items may hold nulls, but the list
                // itself may not be null.
                0 -> items = TypenameAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // If "items" never appears, items!! throws instead of giving an empty list.
        return SoundFields.FiltersCollection(
            items = items!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SoundFields.FiltersCollection
    ) {
        writer.name("items")
        TypenameAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
