/*
 * Converts a GetDefaultQuery.ColorPair to and from JSON as a __typename string plus the fields
 * that IntensityVolumeAdapter handles in the same object. fromJson reads the type name first,
 * rewinds, then lets IntensityVolumeAdapter read the object again from its start. toJson writes
 * __typename and then appends that adapter's fields.
 */
package app.graphql.adapter

import app.library2.IntensityVolumeAdapter
import app.query.GetDefaultQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

public object ChannelTypeAdapter: Adapter<GetDefaultQuery.ColorPair> {
    private val RESPONSE_FIELDS: List<String> = listOf(
        "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetDefaultQuery.ColorPair {
        var typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_FIELDS)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Returns to the start of the current object, so IntensityVolumeAdapter sees every key,
        // including any the loop above already passed over.
        reader.rewind()
        val intensityVolume = IntensityVolumeAdapter.fromJson(reader,
                customScalarAdapters)
        // typename!! throws if the response object had no __typename key.
        return GetDefaultQuery.ColorPair(
            __typename = typename!!,
            pairFields = intensityVolume
        )
    }

    public override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetDefaultQuery.ColorPair) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        IntensityVolumeAdapter.toJson(writer, customScalarAdapters, value.pairFields)
    }
}
