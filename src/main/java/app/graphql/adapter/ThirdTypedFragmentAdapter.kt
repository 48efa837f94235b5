package app.graphql.adapter

import app.library2.LibraryChannelFieldsAdapter
import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads __typename, then passes the same reader to LibraryChannelFieldsAdapter for the fragment
 * fields of Item2.
 */
object ThirdTypedFragmentAdapter : b_2<GetCategoryDataQuery.Item2> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetCategoryDataQuery.Item2 {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Called after the loop has ended and before the fragment read. Keep it between those two
        // steps.
        reader.j()
        val libraryChannelFields = LibraryChannelFieldsAdapter.a(reader, customScalarAdapters)
        // _typename!! throws NullPointerException when branch 0 never ran, so __typename is
        // required.
        return GetCategoryDataQuery.Item2(
            __typename = _typename!!,
            libraryChannelFields = libraryChannelFields,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetCategoryDataQuery.Item2,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // No key precedes the fragment output, unlike __typename.
        LibraryChannelFieldsAdapter.b(writer, customScalarAdapters, value.libraryChannelFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
