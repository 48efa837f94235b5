package app.graphql.adapter

import app.library2.AudioListFieldsAdapter
import app.query.GetAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * An AudioList is its __typename plus audio list fragment fields, both read from the same object.
 */
object TypedAudioAdapter : b_2<GetAudioListQuery.AudioList> {
    private val RESPONSE_FIELDS = listOf("__typename")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetAudioListQuery.AudioList {
        var typename: String? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // Index 0 is __typename, the only listed name. Any other result stops the loop.
                0 -> typename = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind so the fragment fields are read from the same object
        reader.j()
        val audioListFields = AudioListFieldsAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if the object lacked __typename.
        return GetAudioListQuery.AudioList(typename!!, audioListFields)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetAudioListQuery.AudioList
    ) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.typename)
        // The fragment fields are written after __typename into the same object, matching a().
        AudioListFieldsAdapter.b(writer, customScalarAdapters, value.audioListFields)
    }
}
