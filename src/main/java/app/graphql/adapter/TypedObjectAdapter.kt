package app.graphql.adapter

import app.library2.TrackFieldsAdapter
import app.query.GetContentQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Converts a Track by reading "__typename" by key, then the trackFields fragment from the same
 * object.
 */
internal class TypedObjectAdapter private constructor() : b_2<GetContentQuery.Track> {

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentQuery.Track {
        var p0: String? = null
        while (true) {
            when (reader.v1(responseKeys)) {
                0 -> p0 = d_2.a.a(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object again
        reader.j()
        val p1 = TrackFieldsAdapter.a(reader, customScalarAdapters)
        // Throws NullPointerException if "__typename" was missing or null in the response.
        return GetContentQuery.Track(__typename = p0!!, trackFields = p1)
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentQuery.Track) {
        writer.u("__typename")
        d_2.a.b(writer, customScalarAdapters, value.__typename)
        // trackFields are written with no key, so they merge into the object that holds
        // "__typename".
        TrackFieldsAdapter.b(writer, customScalarAdapters, value.trackFields)
    }

    companion object {
        internal val instance = TypedObjectAdapter()
        private val responseKeys = listOf("__typename")
    }
}
