/*
 * Maps the top-level Data of GetContentByHatchIdQuery to and from JSON. Data holds four
 * independent, nullable collections, each with its own adapter wrapped in obj().nullable().
 * fromJson takes the keys in whatever order the response gives them, while toJson writes all four
 * in one fixed order.
 */
package app.graphql.adapter

import app.query.GetContentByHatchIdQuery.ChannelCollection
import app.query.GetContentByHatchIdQuery.ColorCollection
import app.query.GetContentByHatchIdQuery.Data
import app.query.GetContentByHatchIdQuery.SoundCollection
import app.query.GetContentByHatchIdQuery.TrackCollection
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SearchCollectionsAdapter : Adapter<Data> {
    /**
     * selectName returns a position in this list, and the when below depends on it: 0 is sound, 1
     * is track, 2 is channel and 3 is color. Adding a key means adding both the name and a
     * matching branch.
     */
    private val RESPONSE_NAMES = listOf("soundCollection", "trackCollection", "channelCollection", "colorCollection")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
        var _soundCollection: SoundCollection? = null
        var _trackCollection: TrackCollection? = null
        var _channelCollection: ChannelCollection? = null
        var _colorCollection: ColorCollection? = null
        while (true) {
            // Example: {"trackCollection": {...}, "soundCollection": null} yields 1 and then 0.
            // trackCollection is set, and soundCollection is null from the JSON null. The channel
            // and color collections stay null because their keys never came.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _soundCollection = SoundItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                1 -> _trackCollection = TrackItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                2 -> _channelCollection = ChannelItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                3 -> _colorCollection = ColorItemsAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return Data(
            soundCollection = _soundCollection,
            trackCollection = _trackCollection,
            channelCollection = _channelCollection,
            colorCollection = _colorCollection
        )
    }

    /**
     * Every key is written even when its collection is null, so keys that were absent on input
     * become explicit nulls on output.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        writer.name("soundCollection")
        SoundItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.soundCollection)
        writer.name("trackCollection")
        TrackItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.trackCollection)
        writer.name("channelCollection")
        ChannelItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.channelCollection)
        writer.name("colorCollection")
        ColorItemsAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.colorCollection)
    }
}
