/*
 * Produces GetCategoryDataQuery.Item2 by reading __typename first and then reading the same object
 * again with HatchSummaryAdapter for libraryChannelFields. toJson writes __typename, followed by
 * whatever HatchSummaryAdapter writes to the same writer.
 */
package app.graphql.adapter

import app.library2.HatchSummaryAdapter
import app.query.GetCategoryDataQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/**
 * Reads __typename, then passes the same reader to HatchSummaryAdapter for the fragment
 * fields of Item2.
 */
object ThirdTypedFragmentAdapter : Adapter<GetCategoryDataQuery.Item2> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            GetCategoryDataQuery.Item2 {
        var _typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // RESPONSE_NAMES holds only "__typename", so 0 is the only branch. The loop ends
                // once selectName returns any other result.
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without this rewind, HatchSummaryAdapter would start where the key scan stopped. The
        // reader must support rewind, as one buffered by obj(true) does.
        reader.rewind()
        val libraryChannelFields = HatchSummaryAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename makes !! throw NullPointerException.
        return GetCategoryDataQuery.Item2(
            __typename = _typename!!,
            libraryChannelFields = libraryChannelFields,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetCategoryDataQuery.Item2,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        HatchSummaryAdapter.toJson(writer, customScalarAdapters, value.libraryChannelFields)
    }

    private val RESPONSE_NAMES = listOf("__typename")
}
