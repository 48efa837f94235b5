/*
 * Parses GetCategoryDataQuery.Item6 by reading only __typename, then rewinding and letting
 * EntryAdapter parse the same object into libraryTrackFields. toJson writes __typename followed by
 * EntryAdapter's keys in that object.
 */
package app.graphql.adapter

import app.library2.EntryAdapter
import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object SeriesWithFragmentAdapter : Adapter<GetCategoryDataQuery.Item6> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.Item6 {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The caller must provide a rewindable reader, such as the buffered one from obj(true).
        // EntryAdapter re-reads every key from the start.
        val libraryTrackFields = EntryAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename makes the !! throw a NullPointerException.
        return GetCategoryDataQuery.Item6(
            __typename = _typename!!,
            libraryTrackFields = libraryTrackFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.Item6) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        EntryAdapter.toJson(writer, customScalarAdapters, value.libraryTrackFields)
    }
}
