package app.graphql.adapter

import app.library2.EntryFieldsAdapter
import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ChannelDetailsAdapter : b_2<GetCategoryDataQuery.Item4> {
    /**
     * Each when index below is a position in this list, so inserting or reordering a name shifts
     * every later branch.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename",
        "icon",
        "name",
        "description",
        "beta",
        "channelsCollection",
        "tracksCollection"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoryDataQuery.Item4 {
        var _typename: String? = null
        var _icon: GetCategoryDataQuery.Icon? = null
        var _name: String? = null
        var _description: String? = null
        var _beta: Boolean? = null
        var _channelsCollection: GetCategoryDataQuery.ChannelsCollection? = null
        var _tracksCollection: GetCategoryDataQuery.TracksCollection? = null
        // The loop ends at the first index outside 0..6; a key seen twice overwrites the earlier
        // value.
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                1 -> _icon = d_2.b(d_2.c(LinkUrlAdapter, false)).a(reader, customScalarAdapters)
                2 -> _name = d_2.i.a(reader, customScalarAdapters)
                3 -> _description = d_2.i.a(reader, customScalarAdapters)
                4 -> _beta = d_2.l.a(reader, customScalarAdapters)
                5 -> _channelsCollection = d_2.b(d_2.c(CollectionItemsAdapter, false)).a(reader, customScalarAdapters)
                6 -> _tracksCollection = d_2.b(d_2.c(FeedItemsAdapter, false)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val entryFields = EntryFieldsAdapter.a(reader, customScalarAdapters)
        // Only typename is asserted; icon, name, description, beta and both collections stay null
        // when their keys are absent, while a missing __typename throws NullPointerException.
        return GetCategoryDataQuery.Item4(
            typename = _typename!!,
            icon = _icon,
            name = _name,
            description = _description,
            beta = _beta,
            channelsCollection = _channelsCollection,
            tracksCollection = _tracksCollection,
            entryFields = entryFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoryDataQuery.Item4) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        writer.u("icon")
        d_2.b(d_2.c(LinkUrlAdapter, false)).b(writer, customScalarAdapters, value.icon)
        writer.u("name")
        d_2.i.b(writer, customScalarAdapters, value.name)
        writer.u("description")
        d_2.i.b(writer, customScalarAdapters, value.description)
        writer.u("beta")
        d_2.l.b(writer, customScalarAdapters, value.beta)
        writer.u("channelsCollection")
        d_2.b(d_2.c(CollectionItemsAdapter, false)).b(writer, customScalarAdapters, value.channelsCollection)
        writer.u("tracksCollection")
        d_2.b(d_2.c(FeedItemsAdapter, false)).b(writer, customScalarAdapters, value.tracksCollection)
        // The fragment is written last with no name before it, the same place a reads it after the
        // named fields.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }
}
