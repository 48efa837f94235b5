package app.graphql.adapter

import app.query.GetAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Root data for GetAudioListQuery: one optional audioList decoded by TypedAudioAdapter.
 */
object AudioListAdapter : b_2<GetAudioListQuery.Data> {
    private val RESPONSE_FIELDS = listOf("audioList")

    override fun a(
        reader: f_2,
        customScalarAdapters: z_2
    ): GetAudioListQuery.Data {
        var audioList: GetAudioListQuery.AudioList? = null
        while (true) {
            when (reader.v1(RESPONSE_FIELDS)) {
                // If "audioList" is missing, the value stays null and Data is still returned.
                0 -> audioList =
                    d_2.b(d_2.c(TypedAudioAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetAudioListQuery.Data(audioList)
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetAudioListQuery.Data
    ) {
        // Written under the same key a() reads, so the output can be read back.
        writer.u("audioList")
        d_2.b(d_2.c(TypedAudioAdapter, true)).b(
            writer,
            customScalarAdapters,
            value.audioList
        )
    }
}
