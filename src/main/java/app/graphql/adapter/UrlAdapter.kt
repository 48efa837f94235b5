package app.graphql.adapter

import app.query.GetFeaturedAudioListQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Image has only an optional url; it stays null when the key is absent or the loop ends before it.
 */
object UrlAdapter : b_2<GetFeaturedAudioListQuery.Image> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "url"
    )

    override fun a(reader: f_2, customScalarAdapters: z_2): GetFeaturedAudioListQuery.Image {
        var _url: String? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _url = d_2.i.a(reader, customScalarAdapters)
                else -> break
            }
        }
        return GetFeaturedAudioListQuery.Image(
            url = _url
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetFeaturedAudioListQuery.Image) {
        // The key is written even when url is null; the null value is passed on to the string
        // adapter.
        writer.u("url")
        d_2.i.b(writer, customScalarAdapters, value.url)
    }
}
