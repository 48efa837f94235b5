package app.graphql.adapter

import app.library2.LibraryColorFieldsAdapter
import app.query.LibraryColorQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads __typename, then passes the same reader to LibraryColorFieldsAdapter for the fragment
 * fields of Item3.
 */
object FourthTypedFragmentAdapter : b_2<LibraryColorQuery.Item3> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            LibraryColorQuery.Item3 {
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
        val libraryColorFields = LibraryColorFieldsAdapter.a(reader, customScalarAdapters)
        // _typename!! throws NullPointerException when branch 0 never ran, so __typename is
        // required.
        return LibraryColorQuery.Item3(
            __typename = _typename!!,
            libraryColorFields = libraryColorFields,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: LibraryColorQuery.Item3,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // No key is written before the fragment output, unlike __typename.
        LibraryColorFieldsAdapter.b(writer, customScalarAdapters, value.libraryColorFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
