package app.graphql.adapter

import app.query.GetFeaturedAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Top-level Data for the featured audio list; nothing here asserts featuredAudioList, so it stays
 * null when the key is absent.
 */
object FeaturedAudioListAdapter : b_2<GetFeaturedAudioListQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "featuredAudioList"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetFeaturedAudioListQuery.Data {
        var _featuredAudioList: GetFeaturedAudioListQuery.FeaturedAudioList? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _featuredAudioList = d_2.b(d_2.c(AudioItemAdapter, true)).a(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetFeaturedAudioListQuery.Data(
            featuredAudioList = _featuredAudioList
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetFeaturedAudioListQuery.Data) {
        writer.u("featuredAudioList")
        // Key and adapter chain match a, so written output reads back the same way.
        d_2.b(d_2.c(AudioItemAdapter, true)).b(writer, customScalarAdapters, value.featuredAudioList)
    }
}
