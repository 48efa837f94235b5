package app.graphql.adapter

import app.library2.ChannelFieldsWithTracksAdapter
import app.query.GetContentByIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * ChannelItem carries only __typename plus the ChannelFieldsWithTracks fragment, which is parsed
 * from the same object.
 */
object NodeWithFragmentAdapter : b_2<GetContentByIdQuery.ChannelItem> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentByIdQuery.ChannelItem {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val channelFieldsWithTracks = ChannelFieldsWithTracksAdapter.a(reader, customScalarAdapters)
        // The fragment has already been read here, but a missing __typename still throws
        // NullPointerException.
        return GetContentByIdQuery.ChannelItem(
            typename = _typename!!,
            channelFieldsWithTracks = channelFieldsWithTracks
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentByIdQuery.ChannelItem) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // Written last with no name before it, matching the read order in a.
        ChannelFieldsWithTracksAdapter.b(writer, customScalarAdapters, value.channelFieldsWithTracks)
    }
}
