/*
 * Converts the CombosCollection of GetAudioLightComboListQuery. Its single "items" field is a list
 * of nullable Item entries, each read and written by TypedNodeAdapter2 in buffered object form.
 */
package app.graphql.adapter

import app.query.GetAudioLightComboListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ComboItemsAdapter : Adapter<GetAudioLightComboListQuery.CombosCollection> {
    private val RESPONSE_NAMES = listOf(
        "items"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAudioLightComboListQuery.CombosCollection {
        var items: List<GetAudioLightComboListQuery.Item?>? = null

        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Each array element goes through obj(true), so every item is buffered as a whole
                // object before TypedNodeAdapter2 reads it; a JSON null element becomes a null
                // entry.
                0 -> items = TypedNodeAdapter2.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // items!! throws when "items" was absent, although single entries may be null.
        return GetAudioLightComboListQuery.CombosCollection(
            items = items!!)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAudioLightComboListQuery.CombosCollection) {
        writer.name("items")
        TypedNodeAdapter2.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }
}
