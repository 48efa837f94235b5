/*
 * Reads and writes one GetContentByHatchIdQuery SoundItem in two passes over a JSON object. A loop
 * collects "__typename", then, after a rewind, the imported app.library2 SoundFieldsAdapter reads
 * the fields into soundFields. toJson writes "__typename" and lets SoundFieldsAdapter add its
 * fields to the same object, which the caller's obj() wrapper opens and closes.
 */
package app.graphql.adapter

import app.library2.SoundFieldsAdapter
import app.query.GetContentByHatchIdQuery.SoundItem
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SoundTypenameAdapter : Adapter<SoundItem> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SoundItem {
        var _typename: String? = null
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // Keep this between the typename loop and SoundFieldsAdapter.a, which reads soundFields
        // from this same reader.
        reader.rewind()
        val soundFields = SoundFieldsAdapter.fromJson(reader, customScalarAdapters)
        // A missing "__typename" leaves _typename null, and the !! throws even if
        // SoundFieldsAdapter has read its fields without error.
        return SoundItem(
            __typename = _typename!!,
            soundFields = soundFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SoundItem) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        SoundFieldsAdapter.toJson(writer, customScalarAdapters, value.soundFields)
    }
}
