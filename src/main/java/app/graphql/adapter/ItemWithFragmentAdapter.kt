/*
 * Parses GetCategoryDataQuery.Item5 by reading only __typename, then rewinding and letting
 * HatchSummaryAdapter parse the same object into libraryChannelFields. toJson writes __typename
 * and then HatchSummaryAdapter's keys into that object.
 */
package app.graphql.adapter

import app.library2.HatchSummaryAdapter
import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object ItemWithFragmentAdapter : Adapter<GetCategoryDataQuery.Item5> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetCategoryDataQuery.Item5 {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Rewind so the fragment adapter reads the same object again
        reader.rewind()
        // The caller must supply a rewindable reader, such as the buffered one from obj(true).
        // HatchSummaryAdapter re-reads every key from the start.
        val libraryChannelFields = HatchSummaryAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename makes the !! throw a NullPointerException.
        return GetCategoryDataQuery.Item5(
            __typename = _typename!!,
            libraryChannelFields = libraryChannelFields
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetCategoryDataQuery.Item5) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        HatchSummaryAdapter.toJson(writer, customScalarAdapters, value.libraryChannelFields)
    }
}
