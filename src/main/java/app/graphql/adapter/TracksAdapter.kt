/*
 * Maps the track collection of FindContainingSubcategoryQuery to and from TrackCollection, and
 * hands each element of tracks to ParentSubcategoriesAdapter. fromJson scans an object opened by
 * its caller, and toJson writes only the "tracks" pair.
 */
package app.graphql.adapter

import app.query.FindContainingSubcategoryQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object TracksAdapter : Adapter<FindContainingSubcategoryQuery.TrackCollection> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            FindContainingSubcategoryQuery.TrackCollection {
        var _tracks: List<FindContainingSubcategoryQuery.Track?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Elements are streamed without buffering, which is enough because
                // ParentSubcategoriesAdapter does not rewind. For example, [{...}, null] becomes a
                // two-item list whose second entry is null.
                0 -> _tracks =
                    ParentSubcategoriesAdapter.obj().nullable().list().fromJson(reader,
                        customScalarAdapters)
                else -> break
            }
        }
        // A missing "tracks" key makes !! throw NullPointerException.
        return FindContainingSubcategoryQuery.TrackCollection(
            tracks = _tracks!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FindContainingSubcategoryQuery.TrackCollection,
    ) {
        writer.name("tracks")
        ParentSubcategoriesAdapter.obj().nullable().list().toJson(writer, customScalarAdapters, value.tracks)
    }

    private val RESPONSE_NAMES = listOf("tracks")
}
