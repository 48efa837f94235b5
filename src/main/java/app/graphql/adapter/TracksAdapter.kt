package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Builds TrackCollection. ParentSubcategoriesAdapter parses each element, producing a Track.
 */
object TracksAdapter : b_2<FindContainingSubcategoryQuery.TrackCollection> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            FindContainingSubcategoryQuery.TrackCollection {
        var _tracks: List<FindContainingSubcategoryQuery.Track?>? = null
        while (true) {
            when (reader.v1(RESPONSE_NAMES)) {
                0 -> _tracks =
                    d_2.a(d_2.b(d_2.d(ParentSubcategoriesAdapter, false, 1, null))).a(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // tracks!! throws NullPointerException when the field is absent. Elements may be null, as
        // the type is List<Track?>.
        return FindContainingSubcategoryQuery.TrackCollection(
            tracks = _tracks!!,
        )
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: FindContainingSubcategoryQuery.TrackCollection,
    ) {
        // This key must stay equal to the RESPONSE_NAMES entry, or written output will not read
        // back.
        writer.u("tracks")
        d_2.a(d_2.b(d_2.d(ParentSubcategoriesAdapter, false, 1, null))).b(writer, customScalarAdapters, value.tracks)
    }

    private val RESPONSE_NAMES = listOf("tracks")
}
