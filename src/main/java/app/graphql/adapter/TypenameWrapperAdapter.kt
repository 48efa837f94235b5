package app.graphql.adapter

import app.library2.AudioListFieldsAdapter
import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Reads __typename, then passes the same reader to AudioListFieldsAdapter for the fragment fields
 * of AudioList.
 */
object TypenameWrapperAdapter : b_2<GetCategoryDataQuery.AudioList> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetCategoryDataQuery.AudioList {
        var _typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // Called after the loop has ended and before the fragment read. Keep it between those
        // steps.
        reader.j()
        val audioListFields = AudioListFieldsAdapter.a(reader, customScalarAdapters)
        // _typename!! throws NullPointerException when branch 0 never ran, so __typename is
        // required.
        return GetCategoryDataQuery.AudioList(
            __typename = _typename!!,
            audioListFields = audioListFields,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetCategoryDataQuery.AudioList,
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // The fragment output gets no key of its own, unlike __typename.
        AudioListFieldsAdapter.b(writer, customScalarAdapters, value.audioListFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
