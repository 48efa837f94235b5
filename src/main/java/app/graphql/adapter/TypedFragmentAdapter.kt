package app.graphql.adapter

import app.library2.LibraryTrackFieldsAdapter
import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads __typename in the loop, then passes the same reader to LibraryTrackFieldsAdapter for the
 * fragment fields.
 */
object TypedFragmentAdapter : b_2<GetCategoryDataQuery.Item1> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetCategoryDataQuery.Item1 {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Called after the loop ends and before the fragment read. Keep it between those two
        // steps.
        reader.j()
        val libraryTrackFields = LibraryTrackFieldsAdapter.a(reader, customScalarAdapters)
        // _typename!! throws NullPointerException when branch 0 never ran, so __typename is
        // required.
        return GetCategoryDataQuery.Item1(
            __typename = _typename!!,
            libraryTrackFields = libraryTrackFields,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetCategoryDataQuery.Item1,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // No key is written before the fragment output, unlike __typename.
        LibraryTrackFieldsAdapter.b(writer, customScalarAdapters, value.libraryTrackFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
