package app.graphql.adapter

import app.library2.EntryFieldsAdapter
import app.query.GetLorviRenTagListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads "__typename" and "tagsCollection" by key, then rewinds and reads entryFields from the same
 * object.
 */
internal class TaggedEntityAdapter private constructor() : b_2<GetLorviRenTagListQuery.LorviRenTagList> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetLorviRenTagListQuery.LorviRenTagList {
        var p0: String? = null
        var p1: GetLorviRenTagListQuery.TagsCollection? = null
        while (true) {
            // Branch indices follow responseKeys order, with 0 for "__typename" and 1 for
            // "tagsCollection"; reordering the list without the branches swaps the fields.
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a.a(reader, customScalarAdapters)
                1 -> p1 = d_2.b(d_2.d(ItemListAdapter)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val p2 = EntryFieldsAdapter.a(reader, customScalarAdapters)
        // Only __typename is required here; a missing tagsCollection stays null.
        return GetLorviRenTagListQuery.LorviRenTagList(__typename = p0!!, tagsCollection = p1, entryFields = p2)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetLorviRenTagListQuery.LorviRenTagList) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)

        writer.u("tagsCollection")
        d_2.b(d_2.d(ItemListAdapter)).b(writer, customScalarAdapters, value.tagsCollection)

        // entryFields are written last with no key, inside the same object.
        EntryFieldsAdapter.b(writer, customScalarAdapters, value.entryFields)
    }

    companion object {
        internal val instance = TaggedEntityAdapter()
        private val responseKeys = listOf("__typename", "tagsCollection")
    }
}
