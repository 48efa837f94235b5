package app.graphql.adapter

import app.library2.LibraryChannelFieldsAdapter
import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Item5 carries only __typename plus the LibraryChannelFields fragment, which is parsed from the
 * same object after the rewind.
 */
object ItemWithFragmentAdapter : b_2<GetCategoryDataQuery.Item5> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoryDataQuery.Item5 {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val libraryChannelFields = LibraryChannelFieldsAdapter.a(reader, customScalarAdapters)
        // A missing __typename throws NullPointerException here, after the fragment has already
        // been read.
        return GetCategoryDataQuery.Item5(
            typename = _typename!!,
            libraryChannelFields = libraryChannelFields
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoryDataQuery.Item5) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment is written last without its own key, mirroring the read order.
        LibraryChannelFieldsAdapter.b(writer, customScalarAdapters, value.libraryChannelFields)
    }
}
