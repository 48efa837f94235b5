package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ArtworkUrlAdapter : b_2<LibraryColorFields.Image> {

        override fun a(
            reader: f_2,
            customScalarAdapters: z_2
        ): LibraryColorFields.Image {
            var url: String? = null
            // Stops at the first value other than 0; url stays null when never matched, and Image
            // then holds null.
            loop@ while (true) {
                when (reader.v1(RESPONSE_NAMES)) {
                    0 -> url = d_2.i.a(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            return LibraryColorFields.Image(
                url = url
            )
        }

        override fun b(
            writer: g_2,
            customScalarAdapters: z_2,
            value: LibraryColorFields.Image
        ) {
            writer.u("url")
            d_2.i.b(writer, customScalarAdapters, value.url)
        }

        /**
         * Position 0 must stay "url" to line up with branch 0 in a.
         */
        private val RESPONSE_NAMES = listOf("url")
}
