package app.graphql.adapter

import app.query.GetContentByHatchIdQuery.ChannelCollection
import app.query.GetContentByHatchIdQuery.ColorCollection
import app.query.GetContentByHatchIdQuery.Data
import app.query.GetContentByHatchIdQuery.SoundCollection
import app.query.GetContentByHatchIdQuery.TrackCollection
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Top-level Data for GetContentByHatchIdQuery. It holds four independent collections, each read by
 * its own items adapter.
 */
object SearchCollectionsAdapter : b_2<Data> {
    private val RESPONSE_NAMES = listOf("soundCollection", "trackCollection", "channelCollection", "colorCollection")

    /**
     * Each index corresponds to a position in RESPONSE_NAMES (0 is sound, 3 is color). Reordering
     * the list without reordering the branches would store fields under the wrong name.
     */
    override fun a(reader: f_2, customScalarAdapters: z_2): Data {
        var _soundCollection: SoundCollection? = null
        var _trackCollection: TrackCollection? = null
        var _channelCollection: ChannelCollection? = null
        var _colorCollection: ColorCollection? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _soundCollection = d_2.b(d_2.d(SoundItemsAdapter, false, 1, null)).a(reader, customScalarAdapters)
                1 -> _trackCollection = d_2.b(d_2.d(TrackItemsAdapter, false, 1, null)).a(reader, customScalarAdapters)
                2 -> _channelCollection = d_2.b(d_2.d(ChannelItemsAdapter, false, 1, null)).a(reader, customScalarAdapters)
                3 -> _colorCollection = d_2.b(d_2.d(ColorItemsAdapter, false, 1, null)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // None of the four is required. Any collection missing from the response stays null, so a
        // response with none of them yields Data with all four null.
        return Data(
            soundCollection = _soundCollection,
            trackCollection = _trackCollection,
            channelCollection = _channelCollection,
            colorCollection = _colorCollection
        )
    }

    /**
     * Writes all four keys in RESPONSE_NAMES order, including those whose value is null.
     */
    override fun b(writer: g_2, customScalarAdapters: z_2, value: Data) {
        writer.u("soundCollection")
        d_2.b(d_2.d(SoundItemsAdapter, false, 1, null)).b(writer, customScalarAdapters, value.soundCollection)
        writer.u("trackCollection")
        d_2.b(d_2.d(TrackItemsAdapter, false, 1, null)).b(writer, customScalarAdapters, value.trackCollection)
        writer.u("channelCollection")
        d_2.b(d_2.d(ChannelItemsAdapter, false, 1, null)).b(writer, customScalarAdapters, value.channelCollection)
        writer.u("colorCollection")
        d_2.b(d_2.d(ColorItemsAdapter, false, 1, null)).b(writer, customScalarAdapters, value.colorCollection)
    }
}
