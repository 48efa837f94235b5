package app.graphql.adapter

import app.library2.TrackFieldsAdapter
import app.query.FindContainingChannelQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * ThisTrack combines __typename, an optional parentChannels object and the TrackFields fragment
 * read from the same object.
 */
object ChannelWithParentsAdapter : b_2<FindContainingChannelQuery.ThisTrack> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "parentChannels"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): FindContainingChannelQuery.ThisTrack {
        var _typename: String? = null
        var _parentChannels: FindContainingChannelQuery.ParentChannels? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                // Nested through ChannelCollectionAdapter, which in turn reads "channelCollection"
                // through ItemsAdapter.
                1 -> _parentChannels = d_2.b(d_2.c(ChannelCollectionAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val trackFields = TrackFieldsAdapter.a(reader, customScalarAdapters)
        // parentChannels stays null when absent; only a missing __typename throws
        // NullPointerException.
        return FindContainingChannelQuery.ThisTrack(
            typename = _typename!!,
            parentChannels = _parentChannels,
            trackFields = trackFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: FindContainingChannelQuery.ThisTrack) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        writer.u("parentChannels")
        d_2.b(d_2.c(ChannelCollectionAdapter, false)).b(writer, customScalarAdapters, value.parentChannels)
        TrackFieldsAdapter.b(writer, customScalarAdapters, value.trackFields)
    }
}
