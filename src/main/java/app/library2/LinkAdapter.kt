package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object LinkAdapter : b_2<SocialMediaHandle> {

        override fun a(
            reader: f_2,
            customScalarAdapters: z_2
        ): SocialMediaHandle {
            var title: String? = null
            var url: String? = null
            var icon: ImageUrlData? = null
            loop@ while (true) {
                // Branch numbers follow RESPONSE_NAMES: 0 title, 1 url, 2 icon; reordering the
                // list without the branches swaps fields.
                when (reader.v1(RESPONSE_NAMES)) {
                    0 -> title = d_2.i.a(reader, customScalarAdapters)
                    1 -> url = d_2.i.a(reader, customScalarAdapters)
                    2 -> icon = d_2.b(d_2.c(ImageUrlAdapter, false)).a(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            // Every field is optional here; an object without them yields a SocialMediaHandle of
            // nulls.
            return SocialMediaHandle(
                title = title,
                url = url,
                icon = icon,
            )
        }

        override fun b(
            writer: g_2,
            customScalarAdapters: z_2,
            value: SocialMediaHandle,
        ) {
            // Names go out in RESPONSE_NAMES order, and each name is written even when its value
            // is null.
            writer.u("title")
            d_2.i.b(writer, customScalarAdapters, value.title)
            writer.u("url")
            d_2.i.b(writer, customScalarAdapters, value.url)
            writer.u("icon")
            d_2.b(d_2.c(ImageUrlAdapter, false)).b(writer, customScalarAdapters, value.icon)
        }

        private val RESPONSE_NAMES = listOf("title", "url", "icon")
}
