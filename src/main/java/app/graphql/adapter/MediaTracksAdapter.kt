package app.graphql.adapter

import app.query.GetContentQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Root data for GetContentQuery: four optional fields, each decoded by its own typed adapter.
 */
object MediaTracksAdapter : b_2<GetContentQuery.Data> {
    /**
     * List position fixes the indices matched below: 0 sound, 1 color, 2 channel, 3 track.
     * Reordering the list without the branches swaps fields.
     */
    private val RESPONSE_FIELDS = listOf("sound", "color", "channel", "track")

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentQuery.Data {
        var sound: GetContentQuery.Sound2? = null
        var color: GetContentQuery.Color2? = null
        var channel: GetContentQuery.Channel? = null
        var track: GetContentQuery.Track? = null

        // Absent keys leave their field null, and nothing here throws for them.
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                0 -> sound = d_2.b(d_2.c(TypenameDataAdapter, true)).a(reader, customScalarAdapters)
                1 -> color = d_2.b(d_2.c(TypedLinkAdapter, true)).a(reader, customScalarAdapters)
                2 -> channel = d_2.b(d_2.c(TypedRefAdapter, true)).a(reader, customScalarAdapters)
                3 -> track = d_2.b(d_2.c(TypedObjectAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetContentQuery.Data(sound, color, channel, track)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentQuery.Data) {
        writer.u("sound")
        d_2.b(d_2.c(TypenameDataAdapter, true)).b(writer, customScalarAdapters, value.sound)
        writer.u("color")
        d_2.b(d_2.c(TypedLinkAdapter, true)).b(writer, customScalarAdapters, value.color)
        writer.u("channel")
        d_2.b(d_2.c(TypedRefAdapter, true)).b(writer, customScalarAdapters, value.channel)
        writer.u("track")
        d_2.b(d_2.c(TypedObjectAdapter, true)).b(writer, customScalarAdapters, value.track)
    }
}
