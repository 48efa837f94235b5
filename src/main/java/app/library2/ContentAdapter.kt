package app.library2

import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

object ContentAdapter : b_2<TrackItem> {

        override fun a(
            reader: f_2,
            customScalarAdapters: z_2
        ): TrackItem {
            // Only __typename is read in this pass; all track data comes from TrackFieldsAdapter
            // after the reset.
            var typename: String? = null
            loop@ while (true) {
                when (reader.v1(RESPONSE_NAMES)) {
                    0 -> typename = d_2.a.a(reader, customScalarAdapters)
                    else -> break@loop
                }
            }
            // The track fragment is read from the same object, so start over.
            reader.j()
            val trackFields = TrackFieldsAdapter.a(reader, customScalarAdapters)

            // typename!! throws NullPointerException if "__typename" was absent.
            return TrackItem(
                typename = typename!!,
                trackFields = trackFields,
            )
        }

        override fun b(
            writer: g_2,
            customScalarAdapters: z_2,
            value: TrackItem
        ) {
            writer.u("__typename")
            d_2.a.b(writer, customScalarAdapters, value.typename)
            // No key precedes it, so the track fields are written into the same object as
            // __typename.
            TrackFieldsAdapter.b(writer, customScalarAdapters, value.trackFields)
        }

        private val RESPONSE_NAMES = listOf("__typename")
}
