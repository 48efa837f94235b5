/*
 * Converts the top-level Data of GetAudioLightComboListQuery, whose one field audiolightComboList
 * is handled by CombosCollectionAdapter. That adapter is wrapped with obj(true), which buffers the
 * object so its later reader.rewind() call can go back to the start. It is also wrapped with
 * nullable(), so the field may be null in either direction.
 */
package app.graphql.adapter

import app.query.GetAudioLightComboListQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object AudiolightComboListAdapter : Adapter<GetAudioLightComboListQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "audiolightComboList"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetAudioLightComboListQuery.Data {
        var audiolightComboList: GetAudioLightComboListQuery.AudiolightComboList? = null

        // selectName gives the index into RESPONSE_NAMES of the next key, and any other result
        // ends the loop; if "audiolightComboList" never appears, the field stays null and Data is
        // still built.
        while(true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> audiolightComboList = CombosCollectionAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return GetAudioLightComboListQuery.Data(
            audiolightComboList = audiolightComboList
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetAudioLightComboListQuery.Data) {
        // Only the name and value are written here; the caller opens and closes the enclosing
        // object.
        writer.name("audiolightComboList")
        CombosCollectionAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.audiolightComboList)
    }
}
