package app.graphql.adapter

import app.library2.LibraryItemAdapter
import app.query.GetAudioLightComboListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * An Item is its __typename plus the library item fragment fields, and both come from the same
 * response object.
 */
object TypedNodeAdapter2 : b_2<GetAudioLightComboListQuery.Item> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetAudioLightComboListQuery.Item {
        var typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // Index 0 is __typename, the only name in RESPONSE_FIELDS. Any other result ends
                // the loop.
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.j()
        val audioLightComboFields = LibraryItemAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if the object carried no __typename.
        return GetAudioLightComboListQuery.Item(typename!!, audioLightComboFields)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetAudioLightComboListQuery.Item
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment fields go into the same object after __typename, matching how a() reads
        // them.
        LibraryItemAdapter.b(writer, customScalarAdapters, value.audioLightComboFields)
    }
}
