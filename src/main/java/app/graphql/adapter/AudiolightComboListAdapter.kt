package app.graphql.adapter

import app.query.GetAudioLightComboListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * The top-level Data of GetAudioLightComboListQuery, with its one key "audiolightComboList".
 */
object AudiolightComboListAdapter : b_2<GetAudioLightComboListQuery.Data> {
    private val RESPONSE_NAMES = listOf(
        "audiolightComboList"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetAudioLightComboListQuery.Data {
        var audiolightComboList: GetAudioLightComboListQuery.AudiolightComboList? = null

        while(true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> audiolightComboList = d_2.b(d_2.c(CombosCollectionAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }

        // There is no !!: Data is built with null when the key is absent.
        return GetAudioLightComboListQuery.Data(
            audiolightComboList = audiolightComboList
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetAudioLightComboListQuery.Data) {
        writer.u("audiolightComboList")
        // The flag true here must match the one used in a.
        d_2.b(d_2.c(CombosCollectionAdapter, true)).b(writer, customScalarAdapters, value.audiolightComboList)
    }
}
