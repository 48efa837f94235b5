/*
 * Builds GetCategoryDataQuery.Item1 from a single object read twice: once for __typename, and
 * once, after a rewind, by EntryAdapter for libraryTrackFields. toJson writes __typename and lets
 * EntryAdapter continue on the same writer.
 */
package app.graphql.adapter

import app.library2.EntryAdapter
import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads __typename in the loop, then passes the same reader to EntryAdapter for the
 * fragment fields.
 */
object TypedFragmentAdapter : Adapter<GetCategoryDataQuery.Item1> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetCategoryDataQuery.Item1 {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // Index 0 matches "__typename", and a repeated key overwrites the earlier value.
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The reader must support rewind, as one buffered by obj(true) does. Without the rewind,
        // EntryAdapter would start after the keys already scanned.
        reader.rewind()
        val libraryTrackFields = EntryAdapter.fromJson(reader, customScalarAdapters)
        // If __typename never appeared, !! throws NullPointerException.
        return GetCategoryDataQuery.Item1(
            __typename = _typename!!,
            libraryTrackFields = libraryTrackFields,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetCategoryDataQuery.Item1,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        EntryAdapter.toJson(writer, customScalarAdapters, value.libraryTrackFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
