package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * The top-level Data of FindContainingSubcategoryQuery, holding four optional collections.
 */
object CollectionsAdapter : b_2<FindContainingSubcategoryQuery.Data> {
    /**
     * Positions 0 to 3 line up with the when branches; reordering this list without the branches
     * would mix up the collections.
     */
    private val RESPONSE_NAMES = listOf(
        "trackCollection",
        "channelCollection",
        "soundCollection",
        "colorCollection"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingSubcategoryQuery.Data {
        // The key "trackCollection" is kept in trackCollection2, and the key "channelCollection"
        // in trackCollection.
        var trackCollection2: FindContainingSubcategoryQuery.TrackCollection? = null

        var trackCollection: FindContainingSubcategoryQuery.ChannelCollection? = null

        var soundCollection: FindContainingSubcategoryQuery.SoundCollection? = null

        var colorCollection: FindContainingSubcategoryQuery.ColorCollection? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> trackCollection2 = d_2.b(d_2.c(TracksAdapter, false)).a(reader, customScalarAdapters)
                1 -> trackCollection = d_2.b(d_2.c(ChannelsAdapter, false)).a(reader, customScalarAdapters)
                2 -> soundCollection = d_2.b(d_2.c(SoundsAdapter, false)).a(reader, customScalarAdapters)
                3 -> colorCollection = d_2.b(d_2.c(ColorsAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // None of the four uses !!, so any collection absent from the response stays null.
        return FindContainingSubcategoryQuery.Data(
            trackCollection2 = trackCollection2,
            trackCollection = trackCollection,
            soundCollection = soundCollection,
            colorCollection = colorCollection
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingSubcategoryQuery.Data) {
        // The keys go out in RESPONSE_NAMES order and keep the same pairing of names to fields as
        // in a.
        writer.u("trackCollection")
        d_2.b(d_2.c(TracksAdapter, false)).b(writer, customScalarAdapters, value.trackCollection2)

        writer.u("channelCollection")
        d_2.b(d_2.c(ChannelsAdapter, false)).b(writer, customScalarAdapters, value.trackCollection)

        writer.u("soundCollection")
        d_2.b(d_2.c(SoundsAdapter, false)).b(writer, customScalarAdapters, value.soundCollection)

        writer.u("colorCollection")
        d_2.b(d_2.c(ColorsAdapter, false)).b(writer, customScalarAdapters, value.colorCollection)

    }
}
