/*
 * Reads and writes GetContentByHatchIdQuery.ColorCollection, an object with one required
 * "colorItems" array. Its entries may be null and are each converted by ColorWithFragmentAdapter.
 */
package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ColorItemsAdapter : Adapter<GetContentByHatchIdQuery.ColorCollection> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "colorItems"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetContentByHatchIdQuery.ColorCollection {
        var _colorItems: List<GetContentByHatchIdQuery.ColorItem?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each element so ColorWithFragmentAdapter can rewind and
                // re-read it. nullable() allows individual null entries.
                0 -> _colorItems = ColorWithFragmentAdapter.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // If "colorItems" is absent, the !! throws a NullPointerException.
        return GetContentByHatchIdQuery.ColorCollection(
            colorItems = _colorItems!!
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetContentByHatchIdQuery.ColorCollection) {
        writer.name("colorItems")
        ColorWithFragmentAdapter.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.colorItems)
    }
}
