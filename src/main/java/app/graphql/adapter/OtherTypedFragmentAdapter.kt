/*
 * Builds GetDefaultQuery.SoundPair by reading one JSON object twice. A key scan first picks up
 * __typename, and then, after a rewind, IntensityVolumeAdapter reads the whole object for
 * pairFields. toJson writes __typename and then hands the same writer to IntensityVolumeAdapter.
 */
package app.graphql.adapter

import app.library2.IntensityVolumeAdapter
import app.query.GetDefaultQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object OtherTypedFragmentAdapter : Adapter<GetDefaultQuery.SoundPair> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetDefaultQuery.SoundPair {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The rewind lets IntensityVolumeAdapter start again from the first key. The reader passed
        // in must support rewind, as a reader buffered by obj(true) does.
        reader.rewind()
        val intensityVolume = IntensityVolumeAdapter.fromJson(reader, customScalarAdapters)
        // If __typename was absent, !! throws NullPointerException, even though pairFields has
        // already been read.
        return GetDefaultQuery.SoundPair(
            __typename = _typename!!,
            pairFields = intensityVolume,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetDefaultQuery.SoundPair,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        IntensityVolumeAdapter.toJson(writer, customScalarAdapters, value.pairFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
