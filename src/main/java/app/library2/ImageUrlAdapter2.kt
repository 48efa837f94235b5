package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ImageUrlAdapter2 : b_2<Image> {
    override fun a(reader: f_2, customScalarAdapters: z_2): Image {
        var url: String? = null
        loop@ while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> url = d_2.i.a(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // A missing or unmatched "url" gives an Image with a null url rather than an error.
        return Image(
            url = url,
        )
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: Image) {
        writer.u("url")
        d_2.i.b(writer, customScalarAdapters, value.url)
    }

    private val RESPONSE_NAMES = listOf("url")
}
