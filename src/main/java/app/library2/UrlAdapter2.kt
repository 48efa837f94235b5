package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object UrlAdapter2 : b_2<ItemUrl> {

        override fun a(
            reader: f_2,
            customScalarAdapters: z_2,
        ): ItemUrl {
            var url: String? = null
            // Runs until a value other than 0 comes back; if "url" is never matched, url stays
            // null.
            loop@ while (true) {
                when (reader.v1(RESPONSE_NAMES)) {
                    0 -> url = d_2.i.a(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            return ItemUrl(
                url = url,
            )
        }

        override fun b(
            writer: g_2,
            customScalarAdapters: z_2,
            value: ItemUrl,
        ) {
            writer.u("url")
            d_2.i.b(writer, customScalarAdapters, value.url)
        }

        /**
         * Position 0 must stay "url" to line up with branch 0 in a.
         */
        private val RESPONSE_NAMES = listOf("url")
}
