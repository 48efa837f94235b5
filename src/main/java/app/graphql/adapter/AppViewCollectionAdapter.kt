/*
 * Maps GetAppViewQuery's top-level Data to and from JSON. Data holds one nullable
 * "appViewCollection" object, whose fields ItemsAdapter2 reads and writes through an
 * obj().nullable() wrapper.
 */
package app.graphql.adapter

import app.query.GetAppViewQuery.AppViewCollection
import app.query.GetAppViewQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AppViewCollectionAdapter : Adapter<Data> {
    private val RESPONSE_NAMES = listOf("appViewCollection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _appViewCollection: AppViewCollection? = null
        while (true) {
            // Index 0 is "appViewCollection", the only entry in RESPONSE_NAMES, and any other
            // result ends the loop. A response without the key therefore leaves the field null.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _appViewCollection = ItemsAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Data(
            appViewCollection = _appViewCollection
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        // The key is always written, so a field that was absent on input comes back out as an
        // explicit JSON null.
        writer.name("appViewCollection")
        ItemsAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.appViewCollection)
    }
}
